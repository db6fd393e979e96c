package com.garronex.mall.utils.Prefser

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Keeps values in the named SharedPreferences file, each stored as JSON under its key.
 */
class Prefser(context: Context, name: String) {
    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun <T> put(key: String, value: T) {
        // apply writes to disk in the background; a get in this process sees the value at once.
        preferences.edit().putString(key, gson.toJson(value)).apply()
    }

    fun <T> get(key: String, cls: Class<T>, defaultValue: T): T {
        // A missing key returns the default without parsing.
        val json = preferences.getString(key, null) ?: return defaultValue
        // Stored JSON "null" parses to null and also gives the default.
        return gson.fromJson(json, cls) ?: defaultValue
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
