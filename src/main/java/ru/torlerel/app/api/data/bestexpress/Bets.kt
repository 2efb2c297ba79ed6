/*
 * Named LinkedList of Bet entries, a concrete type for a JSON array.
 */
package ru.torlerel.app.api.data.bestexpress

import java.util.LinkedList

class Bets : LinkedList<Bet>()
