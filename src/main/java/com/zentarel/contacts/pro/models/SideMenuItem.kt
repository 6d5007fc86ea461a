package com.zentarel.contacts.pro.models

/**
 * One entry of the side menu: [key] picks the action, [icon] is a drawable id.
 */
data class SideMenuItem(val key: String, val icon: Int, val title: String, var selected: Boolean = false)
