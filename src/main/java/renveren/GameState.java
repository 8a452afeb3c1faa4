package renveren;

import javax.microedition.lcdui.Image;

/**
 * Plain data holder with package-level fields. The constructor only sizes the arrays and fills
 * some of them.
 */
final class GameState
{

    byte stageKind;
    /**
     * A byte, so the range is -128 to 127. GameCanvas treats 20 in monthIndex or dayIndex as a
     * screen marker.
     */
    byte monthIndex;
    byte dayIndex;
    byte hourIndex;
    byte levelIndex;
    byte roomIndex;
    byte speedLevel;
    int screenId;
    int menuCursor;
    int frameTick;
    int timerCount;
    int scoreValue;
    int lifeCount;
    int targetX[];
    int targetY[];
    int animFrame;
    int coinCount;
    int keyCount;
    int stepCount;
    int pauseTime;
    byte shakeFlag;
    int delayTime;
    boolean isPaused;
    byte selectedItem;
    Image cursorImage;
    Image titleImage;
    int fontId;
    Image logoImage;
    Image bgImage;
    int bgOffset;
    Image rockImage;
    Image treeImage;
    int treeCount;
    Image skyImage;
    Image cloudImage;
    Image groundImage;
    Image wallImage;
    Image doorImage;
    Image lockImage;
    Image keyImage;
    Image chestImage;
    Image bedImage;
    Image tableImage;
    int tableCount;
    Image pillarImage;
    int pillarCount;
    Image fenceImage;
    Image stoneImage;
    Image ropeImage;
    int ropeCount;
    Image ladderImage;
    int ladderCount;
    Image portalImage;
    Image flameImages[];
    Image smokeImage;
    Image sparkImage;
    int sparkCount;
    Image bloodImage;
    int bloodCount;
    Image ashImage;
    int ashCount;
    Image boneImage;
    int boneCount;
    Image skullImage;
    int skullCount;
    Image chainImage;
    int chainCount;
    Image hookImage;
    int hookCount;
    Image bladeImage;
    int bladeCount;
    Image ironImage;
    Image coalImage;
    int coalCount;
    Image waterImage;
    int waterCount;
    Image mistImage;
    int mistCount;
    Image iceImage;
    int iceCount;
    byte iceLevel;
    byte fireLevel;
    byte windLevel;
    byte earthLevel;
    byte waterLevel;
    int elementTimer;
    byte elementMode;
    GameCharacter enemyList[];
    CardInfo itemList[];
    Image effectImage;
    int effectX;
    int effectY;
    Image hudImage;
    int hudOffset;
    Image menuImage;
    Image frameImage;
    Image buttonImage;
    int buttonCount;
    int slotIds[];
    int slotCounts[];
    int slotLevels[];
    boolean slotsFull;
    byte slotMode;
    PropEntry propList[];
    int statValues[];
    Image statImage;
    Image barImage;
    Image gaugeImage;
    Image meterImage;
    int meterOffset;
    Image numberImage;
    int numberCount;
    byte numberAlign;
    byte scrollDir;
    byte scrollSpeed;
    byte scrollPhase;
    Image panelImage;
    Image dialogImage;
    byte tileMap[][];
    byte tileFlags[][];
    int tileIds[][];
    byte tileLayers[][];
    byte tileStates[][];
    Image wallTopImage;
    Image wallSideImage;
    Image floorImage;
    Image ceilingImage;
    int ceilingOffset;
    Image lampImage;
    int lampCount;
    Image candleImage;
    Image torchImage;
    int torchCount;
    Image curtainImage;
    Image carpetImage;
    byte lightLevel;
    byte shadowLevel;
    byte fogLevel;
    byte dustLevel;
    byte dustSpots[];
    int dustCount;
    byte weatherType;
    byte windDir;
    byte rainLevel;
    byte snowLevel;
    byte snowFlakes[];
    int snowCount;
    int sleetCount;
    Image sleetImage;
    Image hailImage;
    int hailCount;
    Image frostImage;
    boolean frostActive;
    Image sunImage;
    Image moonImage;
    Image starImage;
    int starCount;
    Image planetImage;
    Image cometImage;
    Image rainbowImage;
    Image fogImage;
    int fogCount;
    int fogOffset;
    byte fogDensity;
    Image shroudImage;
    public int cameraX;
    Image mirrorImage;
    public int cameraY;
    Image lanternImage;
    Image statueImage;
    Image altarImage;
    Image throneImage;
    Image gateImage;
    public int gateState;
    Image bridgeImage;
    int bridgeCount;
    Image pitImage;
    Image spikeImage;
    byte spikeLevel;
    Image trapImage;
    Image pendulumImage;
    int pendulumCount;
    Image cageImage;
    Image rackImage;
    Image wheelImage;
    int wheelSpeed;
    byte wheelDir;
    String messageText;
    DialogSlot dialogList[];
    String titleText;
    String nameText;
    byte dialogState;
    boolean dialogOpen;
    boolean flagList[];
    byte mapIndex;
    byte cursorMode;
    Image iconImage;
    byte iconMode;

    /**
     * After construction, enemyList and propList have an object in every slot, while itemList,
     * flameImages and the image fields start null. The five tile arrays share one 8 by 3 shape, so
     * a single index pair addresses them all.
     */
    public GameState()
    {
        targetX = new int[3];
        targetY = new int[3];
        flameImages = new Image[5];
        enemyList = new GameCharacter[9];
        itemList = new CardInfo[4];
        slotIds = new int[4];
        slotCounts = new int[4];
        slotLevels = new int[4];
        propList = new PropEntry[24];
        statValues = new int[4];
        tileMap = new byte[8][3];
        tileFlags = new byte[8][3];
        tileIds = new int[8][3];
        tileLayers = new byte[8][3];
        tileStates = new byte[8][3];
        dustSpots = new byte[8];
        snowFlakes = new byte[8];
        dialogList = new DialogSlot[1];
        flagList = new boolean[6];
        // These loop bounds must match the array sizes above, 9 and 24.
        for (int i = 0; i < 9; i++)
            enemyList[i] = new GameCharacter();

        for (int j = 0; j < 24; j++)
            propList[j] = new PropEntry();

        dialogList[0] = new DialogSlot();
    }
}
