package window;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewUtils {

    /**
     * The adapter positions from the first to the last visible row of a list laid out by a
     * LinearLayoutManager; empty when no row is shown.
     */
    public static List<Integer> getVisiblePositions(Context context, RecyclerView recyclerView) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        List<Integer> positions = new ArrayList<>();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (first != RecyclerView.NO_POSITION) {
            for (int i = first; i <= last; i++) {
                positions.add(i);
            }
        }
        return positions;
    }
}
