package com.welromex.content.shared.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose data is organised in sections. Each section may start with a header
 * and end with a footer, with its items in between. Subclasses describe the sections
 * (getNumberOfSections, getNumberOfItemsInSection, doesSectionHaveHeader/Footer) and create and bind
 * the three kinds of holders; this class maps them onto flat adapter positions.
 *
 * <p>Every header is followed by a "ghost header": an empty row that keeps the header's place in
 * the list. {@link StickyHeaderLayoutManager} sizes the ghost like its header and draws the header
 * itself over it, pinned to the top while its section is on screen.
 *
 * <p>The section layout is cached. After changing the data, report it with notifyDataSetChanged or
 * one of the notifySection* methods below; those must be called after the data change, while the
 * cache still describes the old layout, so that the right positions are removed.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_GHOST_HEADER = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_FOOTER = 3;

    /**
     * The low byte of a view type holds the base type above; the rest holds the subclass's own
     * header, item or footer type.
     */
    private static final int USER_TYPE_SHIFT = 8;
    private static final int BASE_TYPE_MASK = 0xFF;

    private static class Section {
        int adapterPosition;    // first position of the section (its header, or first item)
        int numberOfItems;
        int length;             // header + ghost + items + footer
        boolean hasHeader;
        boolean hasFooter;
    }

    private final List<Section> mSections = new ArrayList<>();
    private int mTotalCount;
    private boolean mDirty = true;

    public SectioningAdapter() {
        // Any change reported through the adapter's notify methods invalidates the cached layout.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mDirty = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mDirty = true;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mDirty = true;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                mDirty = true;
            }
        });
    }

    // ---- What subclasses describe ----

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    /**
     * Subclass view types for headers, items and footers; they are handed back to the create and
     * bind methods. They must fit in 23 bits.
     */
    public int getSectionHeaderUserType(int sectionIndex) {
        return 0;
    }

    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        return 0;
    }

    public int getSectionFooterUserType(int sectionIndex) {
        return 0;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        throw new UnsupportedOperationException(getClass().getName() + " has items but does not create item holders");
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        throw new UnsupportedOperationException(getClass().getName() + " has headers but does not create header holders");
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerUserType) {
        throw new UnsupportedOperationException(getClass().getName() + " has footers but does not create footer holders");
    }

    /**
     * The ghost header is an empty view; the layout manager gives it its header's height.
     */
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        View ghostView = new View(parent.getContext());
        return new GhostHeaderViewHolder(ghostView);
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void onBindGhostHeaderViewHolder(GhostHeaderViewHolder viewHolder, int sectionIndex) {
    }

    public void onBindFooterViewHolder(FooterViewHolder viewHolder, int sectionIndex, int footerUserType) {
    }

    // ---- Position mapping ----

    private void buildSectionsIfNeeded() {
        if (!mDirty) {
            return;
        }
        mSections.clear();
        int position = 0;
        int count = getNumberOfSections();
        for (int s = 0; s < count; s++) {
            Section section = new Section();
            section.adapterPosition = position;
            section.hasHeader = doesSectionHaveHeader(s);
            section.hasFooter = doesSectionHaveFooter(s);
            section.numberOfItems = getNumberOfItemsInSection(s);
            section.length = section.numberOfItems + (section.hasHeader ? 2 : 0) + (section.hasFooter ? 1 : 0);
            position += section.length;
            mSections.add(section);
        }
        mTotalCount = position;
        mDirty = false;
    }

    @Override
    public int getItemCount() {
        buildSectionsIfNeeded();
        return mTotalCount;
    }

    /**
     * The section holding the given adapter position, or -1 for a position outside the adapter.
     */
    public int getSectionForAdapterPosition(int adapterPosition) {
        buildSectionsIfNeeded();
        if (adapterPosition < 0 || adapterPosition >= mTotalCount) {
            return -1;
        }
        // Binary search on the sections' first positions.
        int low = 0;
        int high = mSections.size() - 1;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (mSections.get(mid).adapterPosition <= adapterPosition) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        // Empty sections share a start position with the next one; skip to the one that holds it.
        while (low < mSections.size() - 1 && mSections.get(low).length == 0) {
            low++;
        }
        return low;
    }

    /**
     * The index within its section of the item at adapterPosition.
     */
    public int getPositionOfItemInSection(int sectionIndex, int adapterPosition) {
        buildSectionsIfNeeded();
        Section section = mSections.get(sectionIndex);
        return adapterPosition - section.adapterPosition - (section.hasHeader ? 2 : 0);
    }

    public int getAdapterPositionForSectionHeader(int sectionIndex) {
        buildSectionsIfNeeded();
        Section section = mSections.get(sectionIndex);
        return section.hasHeader ? section.adapterPosition : RecyclerView.NO_POSITION;
    }

    public int getAdapterPositionForSectionGhostHeader(int sectionIndex) {
        buildSectionsIfNeeded();
        Section section = mSections.get(sectionIndex);
        return section.hasHeader ? section.adapterPosition + 1 : RecyclerView.NO_POSITION;
    }

    public int getAdapterPositionForSectionItem(int sectionIndex, int itemIndex) {
        buildSectionsIfNeeded();
        Section section = mSections.get(sectionIndex);
        return section.adapterPosition + (section.hasHeader ? 2 : 0) + itemIndex;
    }

    public int getAdapterPositionForSectionFooter(int sectionIndex) {
        buildSectionsIfNeeded();
        Section section = mSections.get(sectionIndex);
        return section.hasFooter ? section.adapterPosition + section.length - 1 : RecyclerView.NO_POSITION;
    }

    /**
     * One of TYPE_HEADER, TYPE_GHOST_HEADER, TYPE_ITEM or TYPE_FOOTER for the given position.
     */
    public int getItemViewBaseType(int adapterPosition) {
        return getItemViewType(adapterPosition) & BASE_TYPE_MASK;
    }

    public static int getItemViewBaseTypeFromViewType(int viewType) {
        return viewType & BASE_TYPE_MASK;
    }

    @Override
    public int getItemViewType(int position) {
        int sectionIndex = getSectionForAdapterPosition(position);
        Section section = mSections.get(sectionIndex);
        int offset = position - section.adapterPosition;
        if (section.hasHeader) {
            if (offset == 0) {
                return (getSectionHeaderUserType(sectionIndex) << USER_TYPE_SHIFT) | TYPE_HEADER;
            }
            if (offset == 1) {
                return TYPE_GHOST_HEADER;
            }
        }
        if (section.hasFooter && offset == section.length - 1) {
            return (getSectionFooterUserType(sectionIndex) << USER_TYPE_SHIFT) | TYPE_FOOTER;
        }
        int itemIndex = offset - (section.hasHeader ? 2 : 0);
        return (getSectionItemUserType(sectionIndex, itemIndex) << USER_TYPE_SHIFT) | TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int userType = viewType >>> USER_TYPE_SHIFT;
        switch (viewType & BASE_TYPE_MASK) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent, userType);
            case TYPE_GHOST_HEADER:
                return onCreateGhostHeaderViewHolder(parent);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, userType);
            case TYPE_ITEM:
            default:
                return onCreateItemViewHolder(parent, userType);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int sectionIndex = getSectionForAdapterPosition(position);
        holder.section = sectionIndex;
        int viewType = getItemViewType(position);
        int userType = viewType >>> USER_TYPE_SHIFT;
        switch (viewType & BASE_TYPE_MASK) {
            case TYPE_HEADER:
                holder.numberInSection = -1;
                onBindHeaderViewHolder((HeaderViewHolder) holder, sectionIndex, userType);
                break;
            case TYPE_GHOST_HEADER:
                holder.numberInSection = -1;
                onBindGhostHeaderViewHolder((GhostHeaderViewHolder) holder, sectionIndex);
                break;
            case TYPE_FOOTER:
                holder.numberInSection = -1;
                onBindFooterViewHolder((FooterViewHolder) holder, sectionIndex, userType);
                break;
            case TYPE_ITEM:
            default:
                int itemIndex = getPositionOfItemInSection(sectionIndex, position);
                holder.numberInSection = itemIndex;
                onBindItemViewHolder((ItemViewHolder) holder, sectionIndex, itemIndex, userType);
                break;
        }
    }

    // ---- Change notifications in section terms ----

    public void notifySectionItemChanged(int sectionIndex, int itemIndex) {
        notifyItemChanged(getAdapterPositionForSectionItem(sectionIndex, itemIndex));
    }

    public void notifySectionChanged(int sectionIndex) {
        buildSectionsIfNeeded();
        Section section = mSections.get(sectionIndex);
        notifyItemRangeChanged(section.adapterPosition, section.length);
    }

    /**
     * Call after removing the item from the data. Its old position comes from the cached layout.
     */
    public void notifySectionItemRemoved(int sectionIndex, int itemIndex) {
        notifyItemRemoved(getAdapterPositionForSectionItem(sectionIndex, itemIndex));
    }

    public void notifySectionItemInserted(int sectionIndex, int itemIndex) {
        mDirty = true;
        notifyItemInserted(getAdapterPositionForSectionItem(sectionIndex, itemIndex));
    }

    /**
     * Call after removing the section from the data. Its old positions come from the cached layout.
     */
    public void notifySectionRemoved(int sectionIndex) {
        buildSectionsIfNeeded();
        Section section = mSections.get(sectionIndex);
        notifyItemRangeRemoved(section.adapterPosition, section.length);
    }

    // ---- Holders ----

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private int section;
        private int numberInSection;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public int getSection() {
            return section;
        }

        /**
         * The item's index in its section; -1 for headers, ghost headers and footers.
         */
        public int getNumberInSection() {
            return numberInSection;
        }

        public boolean isHeader() {
            return false;
        }

        public boolean isGhostHeader() {
            return false;
        }

        public boolean isFooter() {
            return false;
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean isHeader() {
            return true;
        }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean isGhostHeader() {
            return true;
        }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean isFooter() {
            return true;
        }
    }
}
