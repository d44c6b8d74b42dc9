/*
 * Backs the examinee list with one scrollable query result of active examinees, ordered by first
 * name and then last name. Each row becomes an Examinee only when it is first asked for, and is
 * then kept in the parent panel's cache under its list index. The row count is also kept on the
 * parent, in rowCount, where -1 means it has not been counted yet. Before calling reloadData,
 * callers must reset rowCount and clear the cache, as the panel's refresh does; otherwise the old
 * count and the old rows are served.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

import javax.swing.AbstractListModel;

final class ExamineeListModel extends AbstractListModel {
	//init
	private ResultSet resultSet;
	
	//parent
	private ExamineePanel parent;
	
	public ExamineeListModel(ExamineePanel parentPanel){
		super();
		parent=parentPanel;
		reloadData();
		
	}
	/**
	 * The list index maps to the 1-based cursor row key+1, so index 0 reads row 1. If reading
	 * fails, the stack trace is printed, nothing is cached and null is returned.
	 */
	private Examinee loadExaminee(int key){
		//CHECK CACHE
		Examinee loaded=(Examinee) parent.cache.get(key);
		if(loaded==null){
			try{
				//go
				resultSet.absolute(key+1);
				//load
				parent.cache.put(key, (loaded=new Examinee(resultSet.getInt("id"),
						resultSet.getString("examinee_code"),resultSet.getString("examinee_passcode"),
						resultSet.getString("firstname"),resultSet.getString("middlename"),resultSet.getString("lastname")
						,resultSet.getString("dob"),resultSet.getInt("gender"),resultSet.getLong("time_added"),(resultSet.getInt("is_active")>0),
						//image added
						(resultSet.getInt("image")>0),resultSet.getString("phone"), resultSet.getString("email"))));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		//else return saved item
		return loaded;
	}
	
	/**
	 * With rowCount at -1, the cursor jumps to the last row and its number becomes the count, so a
	 * 250-row result gives 250. If there is no result set, this returns 0 and rowCount stays at
	 * -1.
	 */
	@Override
	public final int getSize(){
		int len=0;//sized at zero
		//counting the rows is costly, so the count is kept on the parent
		if(parent.rowCount>-1){
			//return that
			len=parent.rowCount;
		}else if(resultSet!=null){
			try{
				resultSet.last();
				parent.rowCount=(len=resultSet.getRow());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return len;
	}
	
	/**
	 * Closes the previous result's connection first, ignoring any error. The size passed to the
	 * change event comes from getSize, so it is only current if rowCount was reset beforehand.
	 */
	public final void reloadData(){
		if(resultSet!=null)
			try{ resultSet.getStatement().getConnection().close(); }catch(Exception e){}
		DatabaseQuery query=new DatabaseQuery("SELECT * FROM examinees WHERE is_active = 1 ORDER BY firstname, lastname");
		if(query.isPrepared()){
			try{
				resultSet=query.getStatement().executeQuery();
			}catch(Exception e){
				resultSet=null;
				e.printStackTrace();
			}
		}else{
			resultSet=null;
			AppUtil.showError(query.getError());
		}
		//notify the receiving end
		fireContentsChanged(this,0,getSize());
		//finished
	}

	@Override
	public final Object getElementAt(final int index){
		return loadExaminee(index);
	}

}
