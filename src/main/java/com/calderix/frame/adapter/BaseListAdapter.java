/*
 * Backs an Android list view with an in-memory list of Node items and recycles row views through a
 * view holder kept in each row's tag. getView inflates the layout resources[viewType] only when no
 * convertView is given and asks the subclass for a holder through setupViewHold. It then always
 * hands the row, item, position and holder to setViewContent. Only notifyDataChanged, removeItem
 * and removeItemByIndex call notifyDataSetChanged, so after add, addAll, clear or
 * removeDataByIndex the caller must notify the list itself.
 */
package com.calderix.frame.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calderix.frame.R;
import com.calderix.frame.model.Node;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseListAdapter<T extends Node> extends BaseAdapter
{
	protected Activity activity;
	/**
	 * Layout ids, one per view type; its length is the view-type count, so every view type must be
	 * a valid index into it.
	 */
	protected int[] resources;
	protected final ArrayList<T> data = new ArrayList<T>();
	protected LayoutInflater inflater;
	
	public BaseListAdapter(Activity activity, int ...resource)
	{
		this.activity = activity;
		this.resources = resource;
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * BaseAdapter returns 0 here, so unless a subclass overrides this, every row uses
	 * resources[0]; an override must stay below resources.length.
	 */
	@Override
	public int getItemViewType(int position) 
	{
		return super.getItemViewType(position);
	}
	
	@Override
	public int getViewTypeCount()
	{
		return resources.length;
	}

	public void add(final T t)
    {
        data.add(t);
    }

    public void addAll(Collection<T> ts)
    {
        data.addAll(ts);
    }

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public T getItem(int position)
	{
		return data.get(position);
	}

	/**
	 * The id is the position, so ids shift when an earlier item is removed.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	
	
    /**
     * The last argument receives the view type, an index into resources, not a layout id, because
     * getView passes viewType.
     */
    protected abstract void setViewContent(View itemView, T node, int position, Object viewHold, int resId);
	
	protected abstract Object setupViewHold(View itemView, int viewType);

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        Object viewHold = null;
        int viewType = getItemViewType(position);
        if(convertView == null)
        {
        	view = inflater.inflate(resources[viewType], null);
            viewHold = setupViewHold(view, viewType);
            // The holder is stored under a keyed tag so the recycled branch can read it back; a
            // convertView is assumed to have been built by this adapter for the same view type.
            view.setTag(R.id.item_tag_viewhold, viewHold);
        }
        else
        {
            view = convertView;
            viewHold = view.getTag(R.id.item_tag_viewhold);
        }
		setViewContent(view, getItem(position), position, viewHold, viewType);
		
        return view;
    }
    
    /**
     * Appends every node, casting each to T, and notifies once at the end; a null collection does
     * nothing, not even a refresh.
     */
    public synchronized void notifyDataChanged(Collection<? extends Node> nodes)
    {
        if(nodes != null)
        {
            for (Node node : nodes)
            {
                data.add((T)node);
            }

            notifyDataSetChanged();
        }
    }
    
    public void clear()
    {
        data.clear();
    }

    public int index(Object object)
    {
        return data.indexOf(object);
    }

    @SuppressWarnings("unused")
	public void removeItem(Object object)
    {
        if(!data.contains(object))
            return;

        data.remove(object);
        notifyDataSetChanged();
    }

    public void removeItemByIndex(int index)
    {
        if(index < 0 || index >= data.size())
            return;

        data.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Same bounds check as removeItemByIndex but without notifying, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    @SuppressWarnings("unused")
	public void removeDataByIndex(int index)
    {
        if(index < 0 || index >= data.size())
            return;

        data.remove(index);
    }

    @Override
    public boolean isEmpty()
    {
        return data.isEmpty();
    }

    /**
     * Returns a new list of at most count items from the front: with 5 items, count 3 gives items
     * 0 to 2 and count 10 gives all 5; zero or a negative count gives an empty list because the
     * loop never runs.
     */
    public ArrayList<T> getData(int count)
    {
        int nCount = Math.min(data.size(), count);
        ArrayList<T> newResult = new ArrayList<T>();
        for(int i = 0; i < nCount;i++)
        {
            newResult.add(data.get(i));
        }
        return newResult;
    }
}
