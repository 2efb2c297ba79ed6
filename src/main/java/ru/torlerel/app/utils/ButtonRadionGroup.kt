/*
 * Makes plain buttons act as a radio group. Each added button sends clicks here, the clicked one
 * gets the select lambda, every other button gets unselect, and onSelected receives the index.
 */
package ru.torlerel.app.utils

import android.view.View
import android.widget.Button

class ButtonRadionGroup(val select: (Button) -> Unit,
                        val unselect: (Button) -> Unit,
                        val onSelected: (Int) -> Unit) :
        View.OnClickListener {
    private val buttons = ArrayList<Button>()
    fun addButton(button: Button) {
        buttons.add(button)
        button.setOnClickListener(this)
    }

    /**
     * With callback false it only restyles; an index outside the list unselects every button.
     */
    fun select(index: Int, callback: Boolean = false) {

        buttons.forEachIndexed { i, button ->
            if (i == index) {
                select.invoke(button)
            } else {
                unselect.invoke(button)
            }
        }
        if (callback) onSelected.invoke(index)
    }

    override fun onClick(button: View) {
        val index = buttons.indexOf(button)
        if (index == -1) throw RuntimeException("Out of index")
        select(index, true)
    }
}
