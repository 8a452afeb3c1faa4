package renveren;

/**
 * Four int fields grouped in one object, with no behaviour of its own.
 */
final class IntQuad {
   int first;
   int second;
   int third;
   int fourth;
}
