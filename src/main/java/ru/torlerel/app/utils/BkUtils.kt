/*
 * Computes a payout by multiplying coefficients over every k-index combination of the n
 * coefficients. Products above 2000 are capped, the capped products are averaged, and the average
 * is scaled by sum. getCombinations supplies the index subsets in lexicographic order.
 */
package ru.torlerel.app.utils

import java.math.BigDecimal

fun systemMaxWin(sum: BigDecimal, size: SystemSize, coeffArray: DoubleArray): BigDecimal {
    // A coefficient array whose length differs from size.n yields zero instead of indexing out of
    // range.
    if (coeffArray.size != size.n) return BigDecimal.ZERO
    val combinations = getCombinations(size.k, size.n)
    var summ = 0.0
    for (combination in combinations) {
        var value = 1.0
        for (vector in combination) {
            value *= coeffArray[vector]
        }
        value = if (value <= 2000) value else 2000.0
        summ += value
    }
    summ /= combinations.size
    val magnitude: Double = 100.0
    // Rounds to two decimals, e.g. an average of 3.5 with sum 10 gives 35.0.
    return BigDecimal.valueOf(Math.round((summ * sum.toDouble() * magnitude).toDouble()) / magnitude)
}

fun getCombinations(k: Int, n: Int): List<List<Int>> {
    val list = ArrayList<List<Int>>()
    var prev = MutableList(k) { it }
    list.add(prev)
    while (true) {
        // Find last increasable point
        var point = -1
        for (i in k - 1 downTo 0) {
            // Position i is at its maximum n-1-(k-1-i); with k=2 and n=4, after [0,3] index 1 is
            // maxed, so index 0 rises and the tail is refilled to give [1,2].
            if (prev[i] == n - 1 - (k - 1 - i)) {
                continue
            }
            point = i
            break
        }
        if (point == -1) break

        // Construct words
        val data = prev.toMutableList()

        // Increase last point
        data[point]++

        // Fill tail
        if (point < k - 1) {
            for (tail in point + 1 until k) {
                data[tail] = data[point] + (tail - point)
            }
        }

        list.add(data)
        prev = data
    }

    return list
}
