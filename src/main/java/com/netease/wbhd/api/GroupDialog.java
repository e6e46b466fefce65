/*
 * Shows a dialog for choosing which groups of a cached list a user belongs to, and sends the new
 * membership only when it changed. setGroups must supply the groups before show2, which builds
 * index-aligned names and checked flags from the user's getInGroups. MultiChoiceListener records
 * each toggle into checked, and onClick compares checked with the starting flags. When any differ,
 * the checked ids are sent through BlogApi.updateGroups, and a ModifyResultListener later
 * unregisters itself and calls reset.
 */
package com.netease.wbhd.api;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;

import com.netease.model.NamedRef;
import com.netease.model.User;
import com.netease.frame.util.DialogUtil;
import com.netease.wbhd.R;

import java.util.Vector;

/**
 * add to group dialog
 */
public class GroupDialog implements DialogInterface.OnClickListener {
    private NamedRef[] groups;
    private String[] groupNames;
    boolean[] checked;
    private boolean[] initialChecked;
    private User target;
    /**
     * One shared instance returned by getInstance, so groups set once stay available to every
     * later show2 call.
     */
    private static GroupDialog instance = null;
    /**
     * Set by onClick when any checked flag differs from initialChecked; show2 clears it before
     * each new dialog.
     */
    private boolean changed = false;
    /**
     * Collects the ids of the checked groups for updateGroups; reset empties it after the result
     * arrives.
     */
    private Vector selectedGroups = new Vector();
    Context context;
    MessageDispatcher listener = new ModifyResultListener(this);

  public static GroupDialog getInstance() {
      if(instance == null) {
          instance = new GroupDialog();
      }
      return instance;
  }
    
    /**
     * 显示修改组的对话框
     * @param u 该组的user
     * @param isLoaded 为 true 时即使没有组也显示
     */
    public void show2(Context context, User u, boolean isLoaded){
    	if (this.groups == null || u == null || context == null) {
            return;
        }
        // An empty group list shows the dialog only when isLoaded is true; for example, 0 groups
        // with isLoaded false returns without showing anything.
        if (this.groups.length == 0 && !isLoaded) {
            return;
        }
        this.changed = false;
        this.context = context;
        this.target = u;
        Builder localBuilder = DialogUtil.createAlertBuilder(context);
        //如果没有组
        if(this.groups.length == 0)
        {
        	// This dialog has only a cancel button, so onClick returns at the BUTTON2 check and
        	// sends no update.
        	localBuilder.setTitle(String.format(context.getString(R.string.set_group_for), new Object[]{this.target.name})).setMessage(R.string.no_group_message).setNegativeButton(R.string.group_dlg_cancel, this).create().show();
        }else{
        	// These three arrays are index-aligned with groups. A group starts checked when its id
        	// appears in the user's getInGroups; a user with no in_groups is in none.
        	this.groupNames = new String[this.groups.length];
            this.checked = new boolean[this.groups.length];
            this.initialChecked = new boolean[this.groups.length];
            for (int i = 0; i < this.groups.length; i++) {
                this.groupNames[i] = this.groups[i].name;
                this.checked[i] = false;
                String[] arrayOfString = u.getInGroups();
                int j = arrayOfString == null ? 0 : arrayOfString.length;
                for (int k = 0; k < j; k++) {
                    // Example: a user in groups {"a","c"}, checked against groups [a,b,c], starts
                    // with checked [true,false,true] and an identical initialChecked.
                    if (arrayOfString[k].equals(this.groups[i].id)) {
                        this.checked[i] = true;
                        this.initialChecked[i] = true;
                    }
                }
            }
            if(localBuilder != null)
            	showGroupDialog(localBuilder);
        }
        
    }
    
    private void showGroupDialog(Builder builder)
    {
    	 builder.setMultiChoiceItems(groupNames, checked, new MultiChoiceListener(this)).setTitle(String.format(context.getString(R.string.set_group_for), new Object[]{this.target.name})).setPositiveButton(R.string.group_dlg_ok, this).setNegativeButton(R.string.group_dlg_cancel, this).create().show();
    	
    }
    
    public void setGroups(NamedRef[] groups){
    	this.groups = groups;
    }

    public int getGroupCount(){
    	return null == this.groups ? 0 : this.groups.length;
    }
    
    /**
     * 
     * @param paramInt
     *            index
     * @return name
     */
    public String getGroupName(int paramInt) {
        // An index at or past the end gives null instead of throwing.
        if (paramInt >= this.groups.length)
            return null;
        return this.groups[paramInt].name;
    }
    
    /**
     * 
     * @param paramInt
     *            index
     * @return id
     */
    public String getGroupId(int paramInt) {
        if (paramInt >= this.groups.length)
            return null;
        return this.groups[paramInt].id;
    }
    
    /**
     * ModifyResultListener calls this after either result, so the next confirmation starts with an
     * empty selectedGroups.
     */
    final void reset() {
        this.selectedGroups.clear();
        this.groupNames = null;
        this.checked = null;
        this.initialChecked = null;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	   // BUTTON2 is the cancel button, and the null checks stop the confirm path when show2
    	   // has built no arrays.
    	   if (which == DialogInterface.BUTTON2
                   || this.groupNames == null || this.initialChecked == null
                   || this.selectedGroups == null || this.checked == null) {
               return;
           }
           for (int j = 0; j < this.groupNames.length; j++) {
               if (this.initialChecked[j] != this.checked[j]) {
                   this.changed = true;
               }
           }
           // Ticking a box and then unticking it leaves checked equal to initialChecked, so no
           // request is sent.
           if (this.changed) {
               for (int i = 0; i < this.groupNames.length; i++) {
                   if (this.checked[i]) {
                       // The full set of checked ids is sent, not only the changes.
                       this.selectedGroups.add(this.groups[i].id);
                   }
               }
               // The listener is registered before updateGroups so that it receives this request's
               // result.
               BlogApi.getInstance().addListener(this.listener);
               BlogApi.getInstance().updateGroups(this.target.id,
                       this.selectedGroups);
           }   	
    }
    
}
