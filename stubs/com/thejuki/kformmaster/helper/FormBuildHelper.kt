/*
 * Stand-in for KFormMaster's form DSL (see com.thejuki.kformmaster.model.BaseFormElement): the
 * elements are shown one a row in the given RecyclerView. A text element tells its observers its
 * text on an editor action (Done) or when focus leaves it, a date element the date picked in a
 * DatePickerDialog, a button its value when tapped.
 */
package com.thejuki.kformmaster.helper

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.thejuki.kformmaster.model.BaseFormElement
import com.thejuki.kformmaster.model.FormButtonElement
import com.thejuki.kformmaster.model.FormEditTextElement
import com.thejuki.kformmaster.model.FormHeader
import com.thejuki.kformmaster.model.FormPickerDateElement
import java.util.Calendar

class FormLayouts

class FormBuildHelper(private val context: Context) {
    val elements = mutableListOf<BaseFormElement<*>>()

    internal fun <E : BaseFormElement<*>> add(element: E, init: E.() -> Unit) {
        elements.add(element.apply(init))
    }

    internal fun attach(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = elements.size
            override fun getItemViewType(position: Int) = position
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(elementView(elements[viewType])) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
    }

    /**
     * displayDivider and clearable are never read here, so no divider or clear button appears
     * where KFormMaster would draw them.
     */
    private fun elementView(element: BaseFormElement<*>): View {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.setPadding(32, 16, 32, 16)
        element.backgroundColor?.let(row::setBackgroundColor)
        val title = TextView(context)
        title.text = element.title
        element.titleTextColor?.let(title::setTextColor)
        if (element.title != null) row.addView(title)
        when (element) {
            is FormHeader -> title.setTypeface(null, Typeface.BOLD)
            is FormButtonElement -> row.addView(Button(context).apply {
                text = element.value
                isEnabled = element.enabled
                setOnClickListener { element.setValueAndNotify(element.value) }
            })
            is FormPickerDateElement -> row.addView(TextView(context).apply {
                text = element.dateValue?.let(element.dateFormat::format)
                isEnabled = element.enabled
                // Opens the picker straight away and ignores confirmEdit, which in KFormMaster
                // first asks the user to confirm the edit.
                setOnClickListener {
                    val calendar = Calendar.getInstance()
                    element.dateValue?.let { calendar.time = it }
                    DatePickerDialog(context, { _, year, month, day ->
                        calendar.set(year, month, day)
                        element.dateValue = calendar.time
                        text = element.dateFormat.format(calendar.time)
                        element.setValueAndNotify(text.toString())
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
                }
            })
            is FormEditTextElement -> row.addView(EditText(context).apply {
                element.inputType?.let { inputType = it }
                element.imeOptions?.let { imeOptions = it }
                element.maxLength?.let { filters = arrayOf(InputFilter.LengthFilter(it)) }
                maxLines = element.maxLines
                hint = element.hint
                setText(element.value)
                element.valueTextColor?.let(::setTextColor)
                element.hintTextColor?.let(::setHintTextColor)
                isEnabled = element.enabled
                if (element.rightToLeft) gravity = Gravity.END
                // Commits only on an editor action or when focus leaves, whatever
                // updateOnFocusChange says; in KFormMaster, with updateOnFocusChange false,
                // observers hear each change of text.
                val commit = { if (text.toString() != element.value) element.setValueAndNotify(text.toString()) }
                setOnEditorActionListener { _, _, _ -> commit(); false }
                setOnFocusChangeListener { _, hasFocus ->
                    (if (hasFocus) element.titleFocusedTextColor else element.titleTextColor)?.let(title::setTextColor)
                    if (!hasFocus) commit()
                }
            })
        }
        return row
    }
}

/**
 * formLayouts is ignored here, whereas KFormMaster builds each element from the layouts it names.
 */
fun form(context: Context, recyclerView: RecyclerView, formLayouts: FormLayouts? = null, init: FormBuildHelper.() -> Unit): FormBuildHelper =
        FormBuildHelper(context).apply(init).also { it.attach(recyclerView) }

fun FormBuildHelper.header(init: FormHeader.() -> Unit = {}) = add(FormHeader(), init)

fun FormBuildHelper.button(id: Int = 0, init: FormButtonElement.() -> Unit = {}) = add(FormButtonElement(id), init)

fun FormBuildHelper.email(id: Int = 0, init: FormEditTextElement.() -> Unit = {}) =
        add(FormEditTextElement(id, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS), init)

fun FormBuildHelper.password(id: Int = 0, init: FormEditTextElement.() -> Unit = {}) =
        add(FormEditTextElement(id, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD), init)

fun FormBuildHelper.textArea(id: Int = 0, init: FormEditTextElement.() -> Unit = {}) =
        add(FormEditTextElement(id, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE), init)

fun FormBuildHelper.date(id: Int = 0, init: FormPickerDateElement.() -> Unit = {}) = add(FormPickerDateElement(id), init)
