/*
 * Holds a key string that is never null and a list of action strings without duplicates; the
 * setters turn a null key into an empty string.
 */
package com.um.youpai.service;

import java.util.ArrayList;

public class ActionRegistry {
	private String key=null;
	private ArrayList actions=null;
    public ActionRegistry(){
    	this.key="";
    	this.actions=new ArrayList();
    }
    public ActionRegistry(String action){
    	if (action==null)
    		this.key="";
    	else
    		this.key=action;
    	this.actions=new ArrayList();
    }
    public String getKey(){
    	return this.key;
    }
    public void setKey(String key){
    	if (key==null)
    		this.key="";
    	else
    		this.key=key;
	}
	
	/**
	 * Returns the live list, so callers that iterate it see later additions and removals.
	 */
	public ArrayList getActions(){
		return this.actions;
	}
	public boolean addAction(String action){
		// Duplicates are detected with equals, and a null action can be added once.
		if (actions.contains(action))
			return false;
		else{
			this.actions.add(action);
			return true;
		}
	}
    public void clear(){
		this.actions.clear();
	}
	public boolean removeAction(String action){
		return actions.remove(action);
	}	
}
