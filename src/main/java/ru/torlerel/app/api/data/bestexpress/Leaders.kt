/*
 * Named LinkedList of Leader rows, a concrete type for a JSON array.
 */
package ru.torlerel.app.api.data.bestexpress

import java.util.LinkedList

class Leaders : LinkedList<Leader>()
