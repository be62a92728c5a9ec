package com.mellevia.fashiongirl;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Gson type for reward_items, drawable name to Boolean, used by isRewardLocked.
 */
class RewardItemsLoadToken extends TypeToken<HashMap<String, Boolean>> {}
