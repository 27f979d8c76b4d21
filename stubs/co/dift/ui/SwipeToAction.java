// Stand-in for the SwipeToAction library: swipe a RecyclerView row left or right (through androidx
// ItemTouchHelper) to hand its holder's data to a listener, and report taps and long presses on rows.
package co.dift.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeToAction {

    /**
     * swipeLeft / swipeRight return true to keep the row: if it is still in the adapter afterwards
     * it slides back into place. On false the row is left swiped away.
     */
    public interface SwipeListener<T> {
        boolean swipeLeft(T itemData);

        boolean swipeRight(T itemData);

        void onClick(T itemData);

        void onLongClick(T itemData);
    }

    /** Rows that take part must use this holder; the adapter puts the row's data in data. */
    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public T data;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final RecyclerView recyclerView;

    public <T> SwipeToAction(final RecyclerView recyclerView, final SwipeListener<T> listener) {
        this.recyclerView = recyclerView;

        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                return holder instanceof ViewHolder ? super.getSwipeDirs(rv, holder) : 0;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                T data = ((ViewHolder<T>) holder).data;
                boolean keep = direction == ItemTouchHelper.LEFT ? listener.swipeLeft(data) : listener.swipeRight(data);
                // A row the listener removed has no adapter position any more.
                int position = holder.getAdapterPosition();
                if (keep && position != RecyclerView.NO_POSITION) {
                    recyclerView.getAdapter().notifyItemChanged(position);
                }
            }
        }).attachToRecyclerView(recyclerView);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                listenTo(view, listener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            listenTo(recyclerView.getChildAt(i), listener);
        }
    }

    private <T> void listenTo(View row, final SwipeListener<T> listener) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder<T> holder = holderOf(v);
                if (holder != null) listener.onClick(holder.data);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewHolder<T> holder = holderOf(v);
                if (holder == null) return false;
                listener.onLongClick(holder.data);
                return true;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> ViewHolder<T> holderOf(View row) {
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(row);
        return holder instanceof ViewHolder ? (ViewHolder<T>) holder : null;
    }
}
