/*
 * Setting row kinds; each ordinal serves as a row's view-type number.
 */
package com.bravonor.airitireader.settings

enum class ViewModelEnum {
    Title, ToScreen, Separator, Highlight, Profile, SimpleText, Switch, Check, IconCheck, Loading, Click
}
