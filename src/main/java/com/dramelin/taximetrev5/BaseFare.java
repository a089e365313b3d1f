/*
 * Holds one fare tariff: a starting price, a rate per distance step with that step's length, a
 * rate per time step with that step's length, a speed and a minimum fare, plus an id.
 * BaseFareActivity builds these from its form fields, shows the distance with "m", the duration
 * with "s" and the speed with "km/h", and sends them to DataBaseFare. The constructor without an
 * id leaves it at 0, and that is the form the activity uses for new records. The constructor with
 * an id is used for updates, so the row keeps its existing id.
 */
package com.dramelin.taximetrev5;

public class BaseFare {
	//private variables
	private double _prix_Depard;
	/**
	 * _tarif_d pairs with _Distance_metre (price per that many metres), as _Tarif_t pairs with
	 * _duration; the activity shows each pair as "price / amount".
	 */
	private double _tarif_d;
	private int  _Distance_metre;
	private double _Tarif_t;
	private int  _duration;
	private double _speed;
	/**
	 * A minimum fare of 0.0 is what the activity stores when its minimum fare field is left empty.
	 */
	private double _minFare;
	private int _id;
	// Empty constructor
	public BaseFare(){
		
	}
	
// constructors 	
	public BaseFare(double prixDepard, double tarifD, int Distance, double TarifT, int duration, double speed, double minFare){
		this._prix_Depard = prixDepard;
		this._tarif_d = tarifD;
		this._Distance_metre = Distance;
		this._Tarif_t = TarifT;
		this._duration = duration;
		this._speed = speed;
		this._minFare = minFare;
	}
	// constructor
	public BaseFare(int id, double prixDepard, double tarifD, int Distance, double TarifT, int duration, double speed, double minFare){
		this._id = id;
		this._prix_Depard = prixDepard;
		this._tarif_d = tarifD;
		this._Distance_metre = Distance;
		this._Tarif_t = TarifT;
		this._duration = duration;
		this._speed = speed;
		this._minFare = minFare;
	}
	// getting ID
	public int getid(){
		return this._id;
	}
	// getting prixDepard
	public double getprixDepard(){
		return this._prix_Depard;
	}
	
	// getting tarifD
	public double gettarifD(){
		return this._tarif_d;
	}
	
	// getting Distance
	public int getDistance(){
		return this._Distance_metre;
	}
	
	// getting Tarif_t
	public double getTarifT(){
		return this._Tarif_t;
	}
	
	// getting duration
	public int getduration(){
		return this._duration;
	}
	
	// getting speed
	public double getspeed(){
		return this._speed;
	}
	
	// getting minFare
	public double getminFare(){
		return this._minFare;
	}
	
	// setting id
	public void setid(int id){
		this._id = id;
	}
	// setting prixDepard
	public void setprixDepard( double prixDepard){
		this._prix_Depard = prixDepard;
	}
	
	// setting tarifD
	public void settarifD(double tarifD){
		this._tarif_d = tarifD;
	}
	
	// setting Distance
	public void setDistance(int Distance){
		  this._Distance_metre = Distance;
	}
	
	// setting Tarif_t
	public void setTarifT(double TarifT){
		  this._Tarif_t = TarifT;
	}
	public void setduration(int duration){
		  this._duration = duration;
	}
	
	// setting speed
	public void setspeed(double speed){
		this._speed = speed;
	}
	/**
	 * Like every setter here, it stores the value without any range check, so negative or zero
	 * values are kept as given.
	 */
	public void setminFare(double minFare){
		this._minFare = minFare;
	}
}
