/*
 * Shows projects as a single-choice radio list. The selected id starts as the one stored in
 * AppPreferences; checking a row stores that project's id, tells the listener its position and
 * rebinds every row, so only the row whose id matches stays checked.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.models.ProjectFilterItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class ProjectFilterAdapter extends RecyclerView.Adapter<ProjectFilterAdapter.ProjectViewHolder> {

    private OnProjectSelectedListener listener;
    ArrayList<ProjectFilterItem> items = new ArrayList<>();
    String selectedProjectId;
    AppPreferences prefs;

    public ProjectFilterAdapter(OnProjectSelectedListener listener, Context con)
    {
        this.listener = listener;
        prefs = new AppPreferences(con);
        // Read once here, so later changes to the stored preference do not reach this list.
        selectedProjectId = prefs.getProjectId();
    }

    /**
     * Appends to the current list; nothing removes duplicates.
     */
    public void addProjects(ArrayList<ProjectFilterItem> items)
    {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ProjectFilterItem getProject(int pos)
    {
        return this.items.get(pos);
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_filter_project, parent, false);
        return new ProjectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        ProjectFilterItem item = items.get(position);

        holder.radioButton.setText(item.getProjectName());
        // Clearing the listener first keeps setChecked during binding from acting as a user
        // selection.
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.radioButton.setChecked(item.getProjectId().equals(selectedProjectId));
        // Runs on any state change of the button, recording this row's id as the selection.
        holder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            selectedProjectId = item.getProjectId();
            listener.onProjectSelected(holder.getAdapterPosition());
            // Rebinding all rows unchecks the one that was selected before.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {

        AppCompatRadioButton radioButton;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            radioButton = (AppCompatRadioButton) itemView.findViewById(R.id.rb);
        }
    }

    public interface OnProjectSelectedListener
    {
        void onProjectSelected(int position);
    }
}
