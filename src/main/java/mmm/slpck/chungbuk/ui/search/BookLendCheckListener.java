/*
 * Callback that reports, as one boolean, whether a book is lendable.
 */
package mmm.slpck.chungbuk.ui.search;

public interface BookLendCheckListener {
    void responseLendAble(boolean lendable);
}
