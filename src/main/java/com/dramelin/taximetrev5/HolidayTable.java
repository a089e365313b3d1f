/*
 * Holds one holiday record: its database id, day, month (1 to 12 as HolidayActivity stores it) and
 * type label, with plain getters and setters.
 */
package com.dramelin.taximetrev5;

public class HolidayTable {
		private int _id;
		private int _H_day;
		private int _H_Months;
		private String _H_Type;
		
		/**
		 * Used for new rows, where the id keeps its default of 0.
		 */
		public HolidayTable(int H_day, int H_Months , String H_Type) {
			this._H_day = H_day;
			this._H_Months = H_Months;
			this._H_Type = H_Type;
		}
		
		/**
		 * Used for updates, where the id selects the stored row.
		 */
		public HolidayTable(int id, int H_day, int H_Months, String H_Type) {
			this._id =id;
		    this._H_day = H_day;
			this._H_Months = H_Months;
			this._H_Type = H_Type;
		}
		/**
		 * Used for deletes, where only the id is then set.
		 */
		public HolidayTable() {
		}
		
		public int getidH() {
			return this._id;
		}
		public int getHDay() {
			return this._H_day;
		}
		public int getHMonths() {
			return this._H_Months;
		}
		public String getHType() {
			return this._H_Type;
		}
		
		public void setidH(int id) {
	 	this._id = id;
		}
		public void setHDay(int H_day) {
		this._H_day = H_day;
		}
		public void setHMonths(int H_Months) {
		this._H_Months = H_Months;
		}
		public void setHType(String H_Type) {
		this._H_Type = H_Type;
		}
		

}
