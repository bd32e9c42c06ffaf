/*
 * Holds the game's fixed display strings as public static arrays grouped by use: item names,
 * dialogue lines, menu item lists, screen titles, setting labels, soft-key labels, result
 * messages, per-operation briefings and help pages. Since they are plain arrays, any code reading
 * them by index depends on their order, so entries should be added at the end or with every
 * reader's indices checked. Long texts are stored already split into short strings, with empty
 * strings as blank lines. Most arrays are final references, but statusMessages and objectiveLabel
 * are not.
 */
package com.zendeza.engine;

/**
 * Centralized all texts used in the game.
 */
public final class GameText {

    /**
     * Eight item names, from the telescope to the pistol clip; any array indexed in parallel with
     * these needs the same order and length.
     */
    public final static String[] itemNames = {
            "telescope",
            "medikit",
            "bandage",
            "grenade",
            "tnt",
            "sniper clip",
            "rifle clip",
            "pistol clip",
    };

    public final static String[] soldierReplies = {
            "Follow me.",
            "Thanks you.",
    };

    /**
     * Four dialogue lines stored in the order they are written, with no speaker markers in the
     * strings.
     */
    public final static String[] missionHints = {
            "In order to obtain a situation report, you need to capture a senior officer.",
            "ok. I will do it tomorrow.",
            "Remember, do not kill him!",
            "Yes, sir. show me where he is...",
    };

    // ---------menu---------- //

    public final static String[] mainMenuItems = {
            "start",
            "options",
            "help",
            "about",
            "exit",
    };

    /**
     * Entries 1 to 3 are options, help and about, the same words at the same indices as
     * mainMenuItems, so one index can name both a main-menu item and its page title.
     */
    public final static String[] titles = {
            "main menu",
            "options",
            "help",
            "about",
            "loading...",
            "select an operation",
            "objectives",
    };

    /**
     * Two setting names, paired by index with the two toggle states below only where the reading
     * code does so.
     */
    public final static String[] settingNames = {
            "sound",
            "vibration",
    };

    /**
     * The leading space makes " on" three characters long, the same as "off".
     */
    public final static String[] toggleStates = {
            " on",
            "off",
    };

    /**
     * Five tab names; missionsHelpText, weaponsHelpText, suppliesHelpText and controlsHelpText
     * appear below in the same order as tabs 1 to 4.
     */
    public final static String[] helpTabs = {
            "overview",
            "missions",
            "weapons",
            "supplies",
            "controls",
    };

    /**
     * Credit lines: empty strings separate the groups, and each later group starts with a heading
     * framed by dashes followed by its own lines.
     */
    public final static String[] creditLines = {
            "ops sniper 3d",
            "version 1.0.4",
            "",
            "copyright^2009",
            "bluefield team",
            "all rights reserved",
            "",
            "- developed by -",
            "bluefield team",
            "",
            "- help and support -",
            "support@bluefield.example",
            "www.bluefield.example",
            "",
            "- producer -",
            "Sam Taylor",
            "",
            "- art director -",
            "lee park",
    };

    /**
     * Eight soft-key labels, from okay to menu; their position in the array is the only link to
     * the soft key that shows them.
     */
    public final static String[] softKeyLabels = {
            "okay",
            "exit",
            "back",
            "cancel",
            "play",
            "skip",
            "objs",
            "menu",
    };

    /**
     * Not final, so these messages, or the whole array, can be replaced at runtime, unlike the
     * final arrays around it.
     */
    public static String[] statusMessages = {
            "reloading...",
            "mission complete.",
    };

    /**
     * Also not final, so it can be reassigned at runtime.
     */
    public static String objectiveLabel = "objective";

    /* main menu items for ingame screen. */
    public final static String[] gameMenuItems = {
            "main menu",
            "objectives",
            "options",
            "help",
    };

    /* pause menu items. */
    public final static String[] pauseMenuItems = {
            "resume",
            "objectives",
            "options",
            "help",
            "quit",
    };

    /* menu items displayed prompt after finishing a mission. */
    public final static String[] missionEndItems = {
            "next level",
            "replay",
            "quit",
    };

    /**
     * Holds the same two entries as completedMenuItems, but as a separate array, so either list
     * can change without affecting the other.
     */
    public final static String[] failedMenuItems = {
            "replay",
            "quit",
    };

    public final static String[] completedMenuItems = {
            "replay",
            "quit",
    };

    /**
     * Two result messages, success first and failure second.
     */
    public final static String[] resultMessages = {
            "well done!",
            "you failed.",
    };

    /**
     * Each briefing is split into numbered blocks headed "--- n ---", with an empty string between
     * blocks and none after the last; this one has four blocks.
     */
    public final static String[] briefingOp1 = {
            // 1
            "--- 1 ---",
            "Pick up the supplies near",
            "by using the number 0 key.",
            "Go towards the objective",
            "and kill 3 guys around",
            "there.",
            "",
            // 2
            "--- 2 ---",
            "Move past some buildings",
            "towards the objective and",
            "find another 3 guys there.",
            "Pelt them down!",
            "",
            // 3
            "--- 3 ---",
            "Move past the gateway and",
            "look left. Go into the",
            "building and find the",
            "scientist. Move close to",
            "him...",
            "",
            // 4
            "--- 4 ---",
            "Take the scientist to the",
            "objective. The ops would",
            "fail once the scientist is",
            "killed. So cover him against",
            "firing.",
    };

    /**
     * Three blocks, in the same header and blank-line format as the other briefings.
     */
    public final static String[] briefingOp2 = {
            // 1
            "--- 1 ---",
            "Grab the pickups next to",
            "you. Move past the bridge",
            "and continue to your left.",
            "Notice 2 soldiers patrolling",
            "the corner. Kill them.",
            "",
            // 2
            "--- 2 ---",
            "Move through the grass",
            "towards the truck. Watch",
            "out for several soldiers",
            "around. Plant a TNT close",
            "to the truck. In the",
            "distance crouch and",
            "shoot at it",
            "to get it exploded.",
            "",
            // 3
            "--- 3 ---",
            "Walk past a bridge and",
            "return to the start point.",
    };


    /**
     * Four blocks; the third is the shortest, with two lines.
     */
    public final static String[] briefingOp3 = {
            // 1
            "--- 1 ---",
            "Pick up the supplies on",
            "the ground. Move towards",
            "the objective and kill",
            "all guys there.",
            "",
            // 2
            "--- 2 ---",
            "Continue to move towards",
            "the next objective. You",
            "have to kill another 3",
            "guys there.",
            "",
            // 3
            "--- 3 ---",
            "Take out 2 soldiers",
            "around this objective.",
            "",
            // 4
            "--- 4 ---",
            "Kill another 3 soldiers",
            "around the last objective.",
    };

    /**
     * Three blocks, the first being the longest at seven lines.
     */
    public final static String[] briefingOp4 = {
            // 1
            "--- 1 ---",
            "Get the pickups near by.",
            "Head towards the factory",
            "in the distance. Go into",
            "the building near the",
            "gateway to your right and",
            "you will find the informant.",
            "Move close to him...",
            "",
            // 2
            "--- 2 ---",
            "There are 3 soldiers",
            "patrolling another gateway.",
            "Clear that area!",
            "",
            // 3
            "--- 3 ---",
            "Go towards the objective.",
            "Watch for 2 more soldiers",
            "firing at you...",
    };

    /**
     * Two blocks, making this the shortest briefing.
     */
    public final static String[] briefingOp5 = {
            // 1
            "--- 1 ---",
            "Go through the great",
            "building. Continue along",
            "the center street towards",
            "a building to your left.",
            "Head into it and kill",
            "2 soldiers.",
            "",
            // 2
            "--- 2 ---",
            "Come out and head across",
            "into another building and",
            "you will find a officer.",
            "Do not fire at him!",
            "come close to him...",
    };

    /**
     * Four blocks; the last is a single line.
     */
    public final static String[] briefingOp6 = {
            // 1
            "--- 1 ---",
            "Pick up the supplies near",
            "by.Head towards your",
            "objective. Inside the",
            "fence there are 4 guards",
            "to deal with.",
            "Take out all of them...",
            "",
            // 2
            "--- 2 ---",
            "Go out of the fence.",
            "There is a soldier",
            "patrolling the street next",
            "to that building. Fire him!",
            "",
            // 3
            "--- 3 ---",
            "Head towards the traffic",
            "island in the distance.",
            "Take another 4 guys",
            "around there...",
            "",
            // 4
            "--- 4 ---",
            "Just get to the objective.",
    };

    /**
     * Three blocks in the shared briefing format.
     */
    public final static String[] briefingOp7 = {
            // 1
            "--- 1 ---",
            "Pick up the TNT as well",
            "as other useful supplies",
            "near by. There are 3 guys",
            "around the objective.",
            "Clear this area!",
            "",
            // 2
            "--- 2 ---",
            "Head towards the ammo",
            "dump. Plant the TNT close",
            "to it.In the distance",
            "crouch and shoot to",
            "destroy the ammo dump.",
            "",
            // 3
            "--- 3 ---",
            "Go towards the objective.",
            "There are some soldiers",
            "firing at you on your road...",
    };

    /**
     * Three blocks in the shared briefing format.
     */
    public final static String[] briefingOp8 = {
            // 1
            "--- 1 ---",
            "Pick up the supplies if",
            "needed. Head towards a",
            "house on the left side",
            "of the airfield. Kill",
            "all soldiers inside that",
            "house.",
            "",
            // 2
            "--- 2 ---",
            "Continue to clear the",
            "buildings near by. There",
            "are about 3 more solders",
            "to deal with.",
            "",
            // 3
            "--- 3 ---",
            "Watch for 2 guards. Go",
            "close to the airplane you",
            "will take to escape...",
    };

    /**
     * Thirteen lines of story text with no block headers; each string is one line, so rewording a
     * sentence means re-splitting its neighbouring lines by hand.
     */
    public final static String[] storyText = {
            "The story takes place at",
            " the close of World War II.",
            "As an Allied sniper, you'll",
            "have to assassinate",
            "officials, rescue hostages",
            ",and shoot hundreds of",
            "enemies in 8 stealth",
            "operations set in a variety",
            "of different locations",
            "of Europe.",
            "you are the allies' hope,",
            "will you be able to",
            "heal the fate of the war?",
    };

    /**
     * Paragraphs are separated by empty strings; lines are split by hand, as in the other help
     * texts.
     */
    public final static String[] missionsHelpText = {
            "There are multiple",
            "missions such as assault,",
            "assassination, rescue",
            "for each operation.",
            "",
            "The current objective is",
            "indicated on the compass.",
            "Walk up to the objective",
            "and complete the mission",
            "around there.",
            "",
            "Find current",
            "mission/missions indicator",
            "on the top left corner",
            "of the ingame screen.",
            "",
            "See the missions",
            "description by pressing",
            "left soft key",
            "which guides you to process",
            "through all missions",
            "of an operation.",
    };

    /**
     * The keys described here match GameScreen.keyPressed: num 5 or FIRE sets fire slot 0, num 7
     * cycles weapon slots 0 to 2, * steps the zoom phase, and # returns it to phase 1.
     */
    public final static String[] weaponsHelpText = {
            "Basicly you are equipped",
            "with sniper rifle,",
            "assault rifle and pistol",
            "through the game.",
            "",
            "Press num 5/fire to shoot.",
            "Press num 7 to change weapon.",
            "",
            "Press * to open the scope",
            "while using sniper rifle,",
            "and press * again to resize",
            "the scope.",
            "Press # to close the scope.",
            "",
            "as the default ammo is",
            "limited, don't miss picking",
            "up ammo supply if needed.",
    };

    /**
     * Num 0 picks up a pickup within 5 units or else opens and cycles the supply menu, * runs the
     * highlighted supply, # closes the menu, and num 9 is the move-mode toggle in
     * GameScreen.keyPressed.
     */
    public final static String[] suppliesHelpText = {
            "Supplies can be found in",
            "each level.",
            "Walk close to them",
            "and press num 0 to pick.",
            "",
            "Also press num 0 to",
            "cycle all supply items",
            "which you own currently.",
            "And press * to choose",
            "a supply,",
            "otherwise press # to cancel.",
            "",
            "you have a telescope",
            "by default.choose it",
            "in the supply items.",
            "Press * to resize the scope.",
            "Press # to cancel.",
            "",
            "Tnt is used to destroy",
            "objects like tank, truck.",
            "After choosing tnt,",
            "press num 5/fire to",
            "plant it on the ground.",
            "To detonate tnt, crouch first",
            "from a distance",
            "by pressing num 9",
            "and then shoot at it.",
            "",
            "Use a medikit or bandage to",
            "heal yourself if needed.",
    };

    /**
     * Each line matches a branch in GameScreen's key handlers: 2 or up sets slot 1, 8 or down sets
     * 2, 4 or left sets 7, 6 or right sets 8, 1 sets 3, 3 sets 4, and 5 or fire sets 0. Num 7, 9,
     * *, # and 0 use the branches described above, so changing a binding there means updating
     * these lines.
     */
    public final static String[] controlsHelpText = {
            "forward: num 2 / up",
            "backward: num 8 / down",
            "turn left: num 4 / left",
            "turn right: num 6 / right",
            "strafe left: num 1",
            "strafe right: num 3",
            "shoot: num 5 / fire",
            "change weapon: num 7",
            "stand / crouch: num 9",
            "scope: *",
            "cancel scope: #",
            "supply menu: num 0",
            "use a supply: *",
            "cancel supply menu: #",
            "pick up supply: num 0",
            "plant tnt: num 5 / fire",
    };

    // ---------menu end---------- //
}
