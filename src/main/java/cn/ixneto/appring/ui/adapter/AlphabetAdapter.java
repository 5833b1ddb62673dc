package cn.ixneto.appring.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.ixneto.appring.data.bean.PyEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Entities sorted by pinyin under a header row for each first letter; entities whose pinyin does
 * not start with a letter go last, under "#".
 */
public abstract class AlphabetAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final int TYPE_LETTER = 0;
    private static final int TYPE_ENTITY = 1;

    /**
     * A header row: the letter in lower case, or "#".
     */
    public static class LetterItem {
        public final String letter;

        LetterItem(String letter) {
            this.letter = letter;
        }
    }

    private List<Object> rows = new ArrayList<>();

    public AlphabetAdapter(List<? extends PyEntity> entities) {
        buildRows(entities);
    }

    public void setData(List<? extends PyEntity> entities) {
        buildRows(entities);
        notifyDataSetChanged();
    }

    /**
     * Position of the header of the letter, or -1 when no entity is filed under it.
     */
    public int findPositionByLetter(String letter) {
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof LetterItem && ((LetterItem) row).letter.equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    private static String letterOf(PyEntity entity) {
        String pinyin = entity.getPinyin();
        char first = pinyin.length() > 0 ? Character.toLowerCase(pinyin.charAt(0)) : '#';
        return first >= 'a' && first <= 'z' ? String.valueOf(first) : "#";
    }

    private void buildRows(List<? extends PyEntity> entities) {
        rows = new ArrayList<>();
        if (entities == null) {
            return;
        }
        List<PyEntity> sorted = new ArrayList<PyEntity>(entities);
        Collections.sort(sorted, new Comparator<PyEntity>() {
            @Override
            public int compare(PyEntity lhs, PyEntity rhs) {
                String l = letterOf(lhs);
                String r = letterOf(rhs);
                if (!l.equals(r)) {
                    return "#".equals(l) ? 1 : "#".equals(r) ? -1 : l.compareTo(r);
                }
                return lhs.getPinyin().compareTo(rhs.getPinyin());
            }
        });
        String current = null;
        for (PyEntity entity : sorted) {
            String letter = letterOf(entity);
            if (!letter.equals(current)) {
                current = letter;
                rows.add(new LetterItem(letter));
            }
            rows.add(entity);
        }
    }

    public abstract VH onCreateLetterViewHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateEntityViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindLetterViewHolder(VH holder, LetterItem letter, int position);

    public abstract void onBindEntityViewHolder(VH holder, PyEntity entity, int position);

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof LetterItem ? TYPE_LETTER : TYPE_ENTITY;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_LETTER ? onCreateLetterViewHolder(parent, viewType) : onCreateEntityViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Object row = rows.get(position);
        if (row instanceof LetterItem) {
            onBindLetterViewHolder(holder, (LetterItem) row, position);
        } else {
            onBindEntityViewHolder(holder, (PyEntity) row, position);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
