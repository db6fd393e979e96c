/*
 * Mutable pair of a day count and a boolean status.
 */
package com.garronex.mall.data

class IntegrationCheckinStatus(var days: Int, var status: Boolean)
