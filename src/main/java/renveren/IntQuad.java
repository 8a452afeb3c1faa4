/*
 * Four package-visible int fields with no methods, read and written directly.
 */
package renveren;

final class IntQuad {
   int previousMode;
   int mode;
   int screen;
   int returnScreen;
}
