/*
 * A RecyclerView adapter for the scan result cards. getItemViewType maps each ResultItem's type
 * string to one of four holder classes, and all four inflate the same card layout.
 * onBindViewHolder first resets the holder, then fills its icon, title, description, buttons or
 * tap by that string. Button clicks go to OnProcessDangerListener and card taps go to
 * OnRecycleViewItemClickListener. The item list belongs to the caller, which must call the notify
 * methods after changing it.
 */
package com.ixvidex.security.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dr.avl.entity.info.AppInfo;
import com.ixvidex.security.entity.AppEntity;
import com.valmera.antivirus.security.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import window.CommonUtils;
import window.ResultItem;

/**
 * The cards of the scan result page, one for each ResultItem the page adds. Danger cards act
 * through their buttons (OnProcessDangerListener); privacy, browsing, search, clipboard and junk
 * cards open their page or dialog on a tap (OnRecycleViewItemClickListener). Every callback gets
 * the card's type and its current position.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.CardViewHolder> {
    /**
     * View types decide which holder class a card gets. RecyclerView only reuses a holder for a
     * card of the same view type, and that is what makes the holder casts in onBindViewHolder
     * hold.
     */
    private static final int TYPE_CARD = 0;
    private static final int TYPE_PRIVACY = 1;
    private static final int TYPE_PROGRESS = 2;
    private static final int TYPE_VULNERABILITY = 3;

    private final Context context;
    private final List<ResultItem> items;
    private final AppEntity.ProcessType processType;
    private OnRecycleViewItemClickListener itemClickListener;
    private OnProcessDangerListener processDangerListener;
    private boolean processed;

    /**
     * name is the card's type string, such as "PRIVACY" or "GARBAGE", and the view is the tapped
     * card itself.
     */
    public interface OnRecycleViewItemClickListener {
        void onItemClick(View view, String name);
    }

    public interface OnProcessDangerListener {
        /**
         * name is the card's type string. index is the holder's adapter position at click time,
         * not at bind time.
         */
        void onFinshed(String name, int index);

        void onIgnore(String name, int index);
    }

    /**
     * The list is the page's own: the page adds and removes cards and tells the adapter.
     */
    public ScanResultAdapter(Context context, List<ResultItem> items, AppEntity.ProcessType processType) {
        this.context = context;
        this.items = items;
        this.processType = processType;
    }

    public void setOnItemClickListener(OnRecycleViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnProcessDangerListener(OnProcessDangerListener listener) {
        this.processDangerListener = listener;
    }

    /**
     * Set once a card has been handled by its own action; the page then rebinds every card.
     */
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    /**
     * Shows the risk apps that are left on the privacy card at index.
     */
    public void updatePrivacyItem(List<AppInfo> apps, int index) {
        // The ResultItem at index must be a PRIVACY card, because onBindViewHolder casts its data
        // to List<AppInfo>. notifyItemChanged rebinds only that one card, which recounts the title
        // and rejoins the names.
        items.get(index).setData(apps);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type not listed here, such as TROJAN, USEAGE or CLIPBOARD, falls through to
        // TYPE_CARD. A new type that binds progress views must also be added here, or the cast in
        // onBindViewHolder throws ClassCastException.
        String type = items.get(position).getType();
        if (type.equals("PRIVACY")) {
            return TYPE_PRIVACY;
        } else if (type.equals("BROWSING") || type.equals("SEARCH") || type.equals("GARBAGE")) {
            return TYPE_PROGRESS;
        } else if (type.equals("VULNERABILITY")) {
            return TYPE_VULNERABILITY;
        }
        return TYPE_CARD;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses this one layout. The subclasses differ only in which extra views
        // they find and make visible.
        View view = LayoutInflater.from(context).inflate(R.layout.item_result_card, parent, false);
        switch (viewType) {
            case TYPE_PRIVACY:
                return new PrivacyViewHolder(view);
            case TYPE_PROGRESS:
                return new ProgressViewHolder(view);
            case TYPE_VULNERABILITY:
                return new VulnerabilityViewHolder(view);
            default:
                return new CardViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        ResultItem item = items.get(position);
        final String type = item.getType();
        // The class of data depends on type: AppInfo for TROJAN and TROJAN_FILE, a List for
        // PRIVACY, BROWSING and SEARCH, a String for CLIPBOARD and a Long for GARBAGE.
        Object data = item.getData();
        // Holders are reused across types: start from a card with no tap and no buttons.
        holder.itemView.setOnClickListener(null);
        // setOnClickListener makes a view clickable even when given null, so clickability is
        // turned off after it. Without this, a card without a tap would still take touches.
        holder.itemView.setClickable(false);
        holder.descView.setText("");
        // Both 0s hide the two buttons and their row. Listeners from an earlier bind stay on the
        // hidden buttons, and a later setButtons call replaces them when it shows a button.
        setButtons(holder, type, 0, 0);
        switch (type) {
            case "PROTECTION":
                bind(holder, R.drawable.icon_danger, getString(R.string.result_protection_title), R.string.result_protection_desc);
                setButtons(holder, type, R.string.result_btn_enable, 0);
                break;
            case "TROJAN":
                // data must be an AppInfo here. A null data throws before anything is set.
                bind(holder, R.drawable.icon_virus, ((AppInfo) data).getAppName(), R.string.result_trojan_desc);
                setButtons(holder, type, R.string.result_btn_uninstall, R.string.result_btn_ignore);
                break;
            case "TROJAN_FILE":
                String path = ((AppInfo) data).getFilePath();
                // The title is the last path part, so "/sdcard/Download/a.apk" gives "a.apk". The
                // desc of 0 leaves the description empty, and the next line then puts the full
                // path there.
                bind(holder, R.drawable.icon_virus, new File(path).getName(), 0);
                holder.descView.setText(path);
                setButtons(holder, type, R.string.result_btn_delete, 0);
                break;
            case "USEAGE":
                bind(holder, R.drawable.icon_risk, getString(R.string.result_usage_title), R.string.result_usage_desc);
                setButtons(holder, type, R.string.result_btn_allow, R.string.result_btn_ignore);
                break;
            case "APPLOCK_ONE":
                bind(holder, R.drawable.icon_private, getString(R.string.result_applock_title), R.string.result_applock_desc);
                setButtons(holder, type, R.string.result_btn_open, 0);
                break;
            case "APPLOCK_TWO":
                bind(holder, R.drawable.icon_private, getString(R.string.result_applock_usage_title), R.string.result_applock_usage_desc);
                setButtons(holder, type, R.string.result_btn_allow, R.string.result_btn_ignore);
                break;
            case "VULNERABILITY":
                bind(holder, R.drawable.icon_danger, getString(R.string.result_vulnerability_title), R.string.result_vulnerability_desc);
                setButtons(holder, type, R.string.result_btn_details, 0);
                ((VulnerabilityViewHolder) holder).progressBar.setProgress(0);
                break;
            case "PRIVACY":
                @SuppressWarnings("unchecked")
                List<AppInfo> apps = (List<AppInfo>) data;
                List<String> names = new ArrayList<>();
                for (AppInfo app : apps) {
                    names.add(app.getAppName());
                }
                // getQuantityString picks the plural form from the count and formats that same
                // count in. With 3 apps it uses the "other" form and shows 3; with 1 app it uses
                // the "one" form in English.
                bind(holder, R.drawable.icon_private, context.getResources().getQuantityString(
                        R.plurals.result_privacy_title, apps.size(), apps.size()), 0);
                holder.descView.setText(TextUtils.join(", ", names));
                setTap(holder, type);
                break;
            case "BROWSING":
            case "SEARCH":
                // The count is the list's size, whatever its element type; an empty list shows 0
                // items.
                int count = ((List<?>) data).size();
                bind(holder, R.drawable.browsing_history_icon, getString(type.equals("BROWSING")
                        ? R.string.result_browsing_title : R.string.result_search_title), 0);
                ((ProgressViewHolder) holder).sizeView.setText(context.getResources().getQuantityString(
                        R.plurals.result_items, count, count));
                ((ProgressViewHolder) holder).progressBar.setProgress(0);
                setTap(holder, type);
                break;
            case "CLIPBOARD":
                bind(holder, R.drawable.icon_private, getString(R.string.result_clipboard_title), 0);
                holder.descView.setText((String) data);
                setTap(holder, type);
                break;
            case "GARBAGE":
                bind(holder, R.drawable.icon_garbage, getString(R.string.result_garbage_title), 0);
                ((ProgressViewHolder) holder).sizeView.setText(CommonUtils.formatSize((Long) data));
                ((ProgressViewHolder) holder).progressBar.setProgress(0);
                setTap(holder, type);
                break;
            case "VIRUS":
                // A deep scan looks at files, a security scan at the installed apps.
                bind(holder, R.drawable.icon_secure, getString(R.string.result_virus_title),
                        processType == AppEntity.ProcessType.SECURITY_SCAN
                                ? R.string.result_virus_desc : R.string.result_virus_file_desc);
                break;
            // VIRUS and PERMISSION cards keep the reset state, with no buttons and no tap.
            case "PERMISSION":
                bind(holder, R.drawable.icon_secure, getString(R.string.result_permission_title), R.string.result_permission_desc);
                break;
        }
    }

    private String getString(int id) {
        return context.getString(id);
    }

    /**
     * A desc of 0 leaves descView as it is, which is the empty text from the reset unless the
     * caller sets it afterwards.
     */
    private void bind(CardViewHolder holder, int icon, String title, int desc) {
        holder.iconView.setImageResource(icon);
        holder.titleView.setText(title);
        if (desc != 0) {
            holder.descView.setText(desc);
        }
    }

    /**
     * The first button finishes the card (onFinshed), the second ignores it (onIgnore); 0 hides a
     * button.
     */
    private void setButtons(final CardViewHolder holder, final String type, int first, int second) {
        // The row's visibility follows only the first button. A second button without a first
        // would stay hidden inside a hidden row, so every call that passes a second also passes a
        // first.
        holder.buttonsLayout.setVisibility(first == 0 ? View.GONE : View.VISIBLE);
        holder.firstButton.setVisibility(first == 0 ? View.GONE : View.VISIBLE);
        holder.secondButton.setVisibility(second == 0 ? View.GONE : View.VISIBLE);
        if (first != 0) {
            holder.firstButton.setText(first);
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it must be set before a danger card
                    // is clicked. The position is taken now because earlier cards may have been
                    // removed since binding; it is RecyclerView.NO_POSITION (-1) while the holder
                    // is being removed.
                    processDangerListener.onFinshed(type, holder.getAdapterPosition());
                }
            });
        }
        if (second != 0) {
            holder.secondButton.setText(second);
            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processDangerListener.onIgnore(type, holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Setting a listener also makes the card clickable again, undoing the reset in
     * onBindViewHolder.
     */
    private void setTap(CardViewHolder holder, final String type) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemClickListener is read at click time and must be set before any tap card can
                // be clicked.
                itemClickListener.onItemClick(v, type);
            }
        });
    }

    /**
     * A card: icon, title, description and up to two buttons.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder. Rebinding only changes their content and
         * visibility.
         */
        final ImageView iconView;
        final TextView titleView;
        final TextView descView;
        final View buttonsLayout;
        final Button firstButton;
        final Button secondButton;

        CardViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_card_icon);
            titleView = itemView.findViewById(R.id.tv_card_title);
            descView = itemView.findViewById(R.id.tv_card_desc);
            buttonsLayout = itemView.findViewById(R.id.ll_card_buttons);
            firstButton = itemView.findViewById(R.id.btn_card_first);
            secondButton = itemView.findViewById(R.id.btn_card_second);
        }
    }

    /**
     * It adds no views. Its own view type keeps privacy cards in a separate pool of reusable
     * holders.
     */
    public static class PrivacyViewHolder extends CardViewHolder {
        PrivacyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Browsing, search and junk: the page fills the bar while "process all" clears them, and
     * shrinks the junk size in sizeView.
     */
    public static class ProgressViewHolder extends CardViewHolder {
        public final ProgressBar progressBar;
        public final TextView sizeView;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_card_progress);
            sizeView = itemView.findViewById(R.id.tv_card_size);
            // The plain CardViewHolder never touches these views, so they keep the layout's own
            // visibility on ordinary cards. Making them visible here shows them only on browsing,
            // search and junk cards.
            progressBar.setVisibility(View.VISIBLE);
            sizeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page fills the bar while "process all" fixes the vulnerability.
     */
    public static class VulnerabilityViewHolder extends CardViewHolder {
        public final ProgressBar progressBar;

        VulnerabilityViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_card_progress);
            // Only the bar is made visible; sizeView is left as the layout sets it.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
