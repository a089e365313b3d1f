/*
 * Plain holder for one record made of an id, a D_Type string, a start time, an end time and a
 * traffic id. The two constructors differ only in whether the id is set, and each getter and
 * setter reads or writes one field with no checks.
 */
package com.dramelin.taximetrev5;

public class AllDayTable {
	//private variables
	private int _id;
	private  String _D_Type;
	private  int _Time_start;
	private int  _Time_end;
	private int  _Traffic_id;
	
	// Empty constructor
	public AllDayTable(){
		
	}
	
	// constructors 	
	public AllDayTable(String D_Type, int Time_start, int Time_end, int Traffic_id){
		// The id is not set here, so it stays 0 until setidADT is called.
		this._D_Type = D_Type;
		this._Time_start = Time_start;
		// Nothing checks that Time_start is not after Time_end, so any pair of ints is kept as
		// given.
		this._Time_end = Time_end;
		this._Traffic_id = Traffic_id;
		
	}
	// constructor
	public AllDayTable(int id, String D_Type, int Time_start, int Time_end, int Traffic_id){
		this._id = id;
		this._D_Type = D_Type;
		this._Time_start = Time_start;
		this._Time_end = Time_end;
		this._Traffic_id = Traffic_id;
	}
	// getting ID
	public int getidADT(){
		return this._id;
	}
	// getting D_Type
	public String getDayType(){
		return this._D_Type;
	}
	
	// getting Time_start
	public int getTime_start(){
		return this._Time_start;
	}
	
	// getting Time_end
	public int getTime_end(){
		return this._Time_end;
	}
	
	// getting Traffic_id
	public int getDayTypeTrafficId(){
		return this._Traffic_id;
	}
	
	// setting id
	public void setidADT(int id){
		this._id = id;
	}
	// setting D_Type
	public void setDayType( String D_Type){
		this._D_Type = D_Type;
	}
	
	// setting Time_start
	public void setTime_start(int Time_start){
		this._Time_start = Time_start;
	}
	
	// setting Time_end
	public void setTime_end(int Time_end){
		  this._Time_end = Time_end;
	}
	
	// setting Traffic_id
	public void setDayTypeTrafficId(int Traffic_id){
		  this._Traffic_id = Traffic_id;
	}
	
}
