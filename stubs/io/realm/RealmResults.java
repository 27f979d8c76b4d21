// Stand-in for Realm's query results: live, as Realm's are, so each read runs the query again and
// rows deleted or created afterwards leave or join the list. Iterating (for-each) walks the rows as
// they were when it began, as Realm's iterators do.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.matches().get(index);
    }

    @Override
    public int size() {
        return query.matches().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(query.matches()).iterator();
    }
}
