/*
 * Sorts objects that implement the nested title interface alphabetically by their title, ignoring
 * letter case.
 */
package ru.torlerel.app.helpers;

import java.util.Comparator;

public class AlphabetComparator implements Comparator<AlphabetComparator.ITitle> {

    public interface ITitle {

        abstract String getTitle();
    }

    @Override
    public int compare(ITitle i1, ITitle i2) {
        return i1.getTitle().compareToIgnoreCase(i2.getTitle());
    }
}
