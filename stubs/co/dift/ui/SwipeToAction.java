// Stand-in for the SwipeToAction library: swipe a RecyclerView row left or right (through androidx
// ItemTouchHelper) to hand its holder's data to a listener, and report taps and long presses on rows.
package co.dift.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeToAction {

    /**
     * swipeLeft / swipeRight return true after acting on the row and false when there was nothing
     * to do; either way a row that is still in the adapter afterwards slides back into place.
     */
    public interface SwipeListener<T> {
        boolean swipeLeft(T itemData);

        boolean swipeRight(T itemData);

        void onClick(T itemData);

        void onLongClick(T itemData);
    }

    /** Every row of the list must use this holder; the adapter puts the row's data in data. */
    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public T data;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public <T> SwipeToAction(final RecyclerView recyclerView, final SwipeListener<T> listener) {
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                T data = SwipeToAction.<T>dataOf(holder);
                if (direction == ItemTouchHelper.LEFT) listener.swipeLeft(data);
                else listener.swipeRight(data);
                // A row the listener removed has no adapter position any more.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    recyclerView.getAdapter().notifyItemChanged(position);
                }
            }
        }).attachToRecyclerView(recyclerView);

        // Rows are attached once the list is laid out, after the app has made this object.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View row) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(SwipeToAction.<T>dataOf(recyclerView.findContainingViewHolder(v)));
                    }
                });
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        listener.onLongClick(SwipeToAction.<T>dataOf(recyclerView.findContainingViewHolder(v)));
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T dataOf(RecyclerView.ViewHolder holder) {
        return ((ViewHolder<T>) holder).data;
    }
}
