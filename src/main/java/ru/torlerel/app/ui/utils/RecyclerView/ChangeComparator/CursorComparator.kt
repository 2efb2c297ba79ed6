package ru.torlerel.app.ui.utils.RecyclerView.ChangeComparator

import android.database.Cursor
import androidx.recyclerview.widget.RecyclerView

class CursorComparator : AdapterComparator<Cursor, Cursor, Int> {
    val TAG = CursorComparator::class.java.simpleName

    /**
     * Сравнение курсоров по колонке id; запись считается измененной,
     * если в колонке modified_index разные значения.
     */
    fun compare(
        old_cursor: Cursor,
        new_cursor: Cursor,
        adapter: RecyclerView.Adapter<*>,
        id_index: Int,
        modified_index: Int
    ): List<AdapterComparator.Operation> {
        return compare(old_cursor, new_cursor, adapter, id_index, object : AdapterComparator.UpdateCheck<Cursor> {
            override fun check(old_cursor: Cursor, new_cursor: Cursor): Boolean =
                new_cursor.getLong(modified_index) != old_cursor.getLong(modified_index)
        })
    }

    /**
     * Uses the integer in column id_index as the row identity.
     */
    fun compare(
        old: Cursor,
        new: Cursor,
        adapter: RecyclerView.Adapter<*>,
        id_index: Int,
        updateCheck: AdapterComparator.UpdateCheck<Cursor>
    ): List<AdapterComparator.Operation> =
        compare(old, new, adapter, { c: Cursor -> c.getInt(id_index) }, updateCheck)

    /**
     * Сравнивает старый и новый курсоры и строит список операций для адаптера.
     *
     * @param old          старый курсор.
     * @param new          новый курсор
     * @param adapter      адаптер, на который повесили старый курсор.
     * @param getID        id объекта на позиции курсора
     * @param updateCheck  проверка, изменилась ли запись с тем же id; при null обновления не ищутся.
     * @return список операций: вставка, удаление, перемещение и обновление.
     */
    override fun compare(
        old: Cursor,
        new: Cursor,
        adapter: RecyclerView.Adapter<*>,
        getID: (Cursor) -> Int,
        updateCheck: AdapterComparator.UpdateCheck<Cursor>?
    ): List<AdapterComparator.Operation> {
        val operations = ArrayList<AdapterComparator.Operation>()

        // Both cursors are moved before any search, since the search helpers scan from the current
        // position.
        new.moveToFirst()
        old.moveToFirst()

        var pt_old = 0
        var pt_new = 0
        // pt_diff is the shift of old rows in the adapter after the inserts, moves and deletes
        // emitted so far; old index i sits at adapter position i + pt_diff.
        var pt_diff = 0
        // выставляется, когда на прошлом шаге ни одна операция не подошла
        var stalled = false

        // Runs until both cursors are consumed; each branch advances at least one pointer, except
        // the stalled pass, which only sets the flag.
        while (pt_old < old.count || pt_new < new.count) {
            var insert = !old.moveToPosition(pt_old)

            if (old.position < old.count) {
                val old_id = getID(old)
                val up = containsUp(new, old_id, getID)
            //нужно переместить
                if (up != -1 && pt_old > up && pt_old != pt_new - pt_diff && stalled) {
                    pt_old++
                    stalled = false
                    continue
                }
            }

            // The new list is exhausted, so each remaining old row is a delete at its shifted
            // position.
            if (!new.moveToPosition(pt_new)) {
                operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.delete, pt_old + pt_diff, 0))
                pt_old++
                pt_diff--
                continue
            }

            val new_id = getID(new)
            val exists_in_new = containsDown(old, new_id, getID)
            if (exists_in_new == -1) {
                insert = true
            }

            // The old row matching the current new row is already in place after the shift, so
            // both pointers advance together.
            if (exists_in_new == pt_new - pt_diff) {
                if (updateCheck != null && updateCheck.check(old, new)) {
                    operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.update, new.position, 0))
                }
                pt_new++
                pt_old++
                continue
            }

            //если есть в старом списке элемент который не куда ставить, он удаляется и сдвигается указатель на него.
            if (old.position < old.count) {
                // An old row absent from the rest of the new list can go now; pt_diff drops
                // because later rows move up by one.
                val contains = containsDown(new, getID(old), getID)
                if (contains == -1) {
                    operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.delete, pt_old + pt_diff, 0))
                    pt_diff--
                    pt_old++
                    continue
                }
            }

            if (exists_in_new != -1) {
                // The matching old row is moved to the current new position; pt_diff grows since
                // one more row now sits before the old pointer.
                operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.move, exists_in_new + pt_diff, new.position))

                if (updateCheck != null && old.moveToPosition(exists_in_new) && updateCheck.check(old, new)) {
                    operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.update, new.position, 0))
                }
                pt_new++
                pt_diff++

                continue
            }

            // A new id missing from the old list is inserted; for example, old [1,2] and new
            // [1,3,2] give one insert at 1.
            if (insert) {
                operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.insert, new.position, 0))

                pt_diff++
                pt_new++
                continue
            }

            // No branch matched; the next pass may skip the current old row by the move rule.
            stalled = true
        }

        return operations
    }

    /**
     * Поиск элемента вниз списка.
     *
     *
     * Если мы находимся на неожиданном месте в курсоре и хотим найти следующее значение,
     * то стоит пойти вниз по списку от начальной позиции до конца.
     * Позиция курсора после поиска восстанавливается.
     *
     * @param c      курсор с указателем на положение на курсоре.
     * @param id     Значение, которое нужно найти.
     * @return индекс где найдено значение или -1, если нет.
     */
    fun containsDown(c: Cursor, id: Int, getID: (Cursor) -> Int): Int {
        val last_pt = c.position
        // A cursor past its end has nothing to search, and -1 is returned.
        if (last_pt >= c.count) return -1
        do {
            val value1 = getID(c)
            if (value1 == id) {
                val position = c.position
                // The original position is restored before returning, so callers can keep walking
                // from where they were.
                c.moveToPosition(last_pt)
                return position
            }
        } while (c.moveToNext())

        c.moveToPosition(last_pt)
        return -1
    }

    /**
     * Поиск элемента вверх по списку от текущей позиции; позиция курсора восстанавливается.
     *
     * @return индекс где найдено значение или -1, если нет.
     */
    fun containsUp(c: Cursor, id: Int, getID: (Cursor) -> Int): Int {
        val last_pt = c.position
        // Scans from the current row toward the start, including the current row itself.
        if (last_pt >= c.count) return -1
        do {
            val value1 = getID(c)
            if (value1 == id) {
                val position = c.position
                c.moveToPosition(last_pt)
                return position
            }
        } while (c.moveToPrevious())

        c.moveToPosition(last_pt)
        return -1
    }
}
