/*
 * Binds running-app rows to the item_process layout. setData replaces the rows, and removeItem and
 * clearAll shrink them. Each checkbox click writes into the selected flag of the same wrapper
 * object the caller passed in, so the caller sees the selection through its own references.
 */
package window;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.entity.AppEntity;
import com.valmera.antivirus.security.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of running apps (icon, name, memory) with a checkbox that selects the app for stopping.
 * The adapter keeps its own copy of the rows, so removing rows leaves the caller's list as is.
 */
public class ProcessListAdapter extends RecyclerView.Adapter<ProcessListAdapter.ViewHolder> {

    private final Context context;
    private final List<AppEntity.ProcessInfoWrapper> items = new ArrayList<>();

    public ProcessListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the references, not the wrappers themselves; a null list throws from addAll.
     */
    public void setData(List<AppEntity.ProcessInfoWrapper> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The position must be a current adapter position. notifyItemRemoved lets RecyclerView animate
     * just that removal instead of rebinding the whole list.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clearAll() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_process, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppEntity.ProcessInfoWrapper item = items.get(position);
        String packageName = item.processInfo.getPackageName();
        holder.iconView.setImageDrawable(item.appIcon);
        // The app name is looked up from the package on every bind rather than stored in the row.
        holder.nameView.setText(AppInfoHelper.getAppName(context, packageName));
        // Memory is kept in KB.
        holder.memoryView.setText(CommonUtils.formatSize(item.processInfo.getMemory() * 1024));
        holder.checkBox.setChecked(item.selected);
        // A click listener is used rather than a checked-change listener, so the setChecked call
        // above never writes back into the item. Each bind replaces the listener, so a recycled
        // checkbox only updates its current item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = ((CheckBox) v).isChecked();
            }
        });
    }

    /**
     * Holds the four views found once per inflated row, so a bind does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final TextView memoryView;
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_process_icon);
            nameView = itemView.findViewById(R.id.tv_process_name);
            memoryView = itemView.findViewById(R.id.tv_process_memory);
            checkBox = itemView.findViewById(R.id.cb_process_select);
        }
    }
}
