/*
 * Holds a nested book record whose only field is a book ID; BookInfo is an inner class, so each
 * instance is tied to an enclosing container.
 */
package unnamed;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class BookContainer extends BaseInfo {
    public BookInfo info;

    public final BookInfo getInfo() {
        return this.info;
    }

    public final void setInfo(BookInfo bookInfo) {
        this.info = bookInfo;
    }

    public final class BookInfo implements Serializable {
        public String bookId = "";

        public final String getBookId() {
            return this.bookId;
        }

        public final void setBookId(String str) {
            // The ID stays non-null: it starts as an empty string, and this check throws on null.
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.bookId = str;
        }
    }
}
