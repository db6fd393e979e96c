package com.garronex.mall.ui.farm.model

/**
 * A farm record as the farm API answers it; no screen of this version reads its fields.
 */
class FarmModel
