package engine;

/**
 * What controllers are told about, in a fixed order: 0-2 touches, 4-6 the end of a level, 11 a
 * reshuffle, 12-14 long chains (ComboRule and FrameAnimator count from COMBO_4's ordinal), 15-20
 * boosters. Nothing posts RESERVED_9 or RESERVED_10 nor the booster events.
 */
public enum GameEvent {
    TOUCH_DOWN, TOUCH_UP, SWIPE, PLAYER_SWAP, PLAYER_REACH_TARGET, PLAYER_OUT_OF_MOVE, SKIP, PLAYER_SCORE,
    START_HINT, RESERVED_9, RESERVED_10, SHUFFLE, COMBO_4, COMBO_5, COMBO_6,
    PICK_BOOSTER, PICK, SWAP_BOOSTER, FREE_SWAP, TAP_BOOSTER, TAP
}
