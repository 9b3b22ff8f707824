/*
 * Stand-in for KFormMaster (com.thejuki:k-form-master), which is not served here: the form elements
 * that SignupFormActivity builds, with the properties that it sets. How they show and when their
 * observers fire is in com.thejuki.kformmaster.helper.FormBuildHelper.
 */
package com.thejuki.kformmaster.model

import java.text.DateFormat
import java.util.Date

open class BaseFormElement<T>(val id: Int = 0) {
    var title: String? = null
    var hint: String? = null
    var value: T? = null
    val valueObservers = mutableListOf<(T?, BaseFormElement<T>) -> Unit>()
    var enabled = true
    var required = false
    var displayDivider = true
    var rightToLeft = false
    var clearable = false
    var clearOnFocus = false
    var updateOnFocusChange = false
    var maxLines = 1
    var maxLength: Int? = null
    var imeOptions: Int? = null
    var inputType: Int? = null
    var backgroundColor: Int? = null
    var titleTextColor: Int? = null
    var titleFocusedTextColor: Int? = null
    var valueTextColor: Int? = null
    var hintTextColor: Int? = null
    var errorTextColor: Int? = null

    /** Takes a value that the user gave and tells each observer. */
    fun setValueAndNotify(newValue: T?) {
        value = newValue
        valueObservers.forEach { it(newValue, this) }
    }
}

class FormHeader : BaseFormElement<String>() {
    var collapsible = false
}

class FormButtonElement(id: Int) : BaseFormElement<String>(id)

class FormEditTextElement(id: Int, inputType: Int) : BaseFormElement<String>(id) {
    init {
        this.inputType = inputType
    }
}

/** Its value is the picked date as dateFormat writes it. */
class FormPickerDateElement(id: Int) : BaseFormElement<String>(id) {
    var dateValue: Date? = null
    var dateFormat: DateFormat = DateFormat.getDateInstance()
    var confirmEdit = false
}
