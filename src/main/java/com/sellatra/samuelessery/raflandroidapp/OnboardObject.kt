/*
 * Holds a title, subtitle and image name as mutable strings, each set from the constructor
 * arguments.
 */
package com.sellatra.samuelessery.raflandroidapp

class OnboardObject constructor(title: String, subtitle: String, imgName: String) {

    var titleStr : String = ""
    var subTitleStr : String = ""
    var imgNameStr : String = ""

    init {
        imgNameStr = imgName
        subTitleStr = subtitle
        titleStr = title
    }
}
