package com.torvibex.tool.cache;

/**
 * 
 * an object whose value is cleared after a period without access
 * 
 * @param <T>
 */
public final class ExpireObject<T> {
	
	// ** properties **
	// *******************************************************************************************************
	
	/**
	 * the underlying value
	 */
	private T value;
	
	/**
	 * expiration time in milliseconds
	 */
	private long expireAfter;
	
	/**
	 * last access time in milliseconds
	 */
	private long lastAccessTime;
	
	// ** constructor **
	// *******************************************************************************************************

	/**
	 * 
	 * create the expire object
	 * 
	 */
	public ExpireObject( T _value, long _expireAfter ){
		// The shared timer holds this object until close is called.
		this.value = _value;
		this.expireAfter = _expireAfter;
		this.lastAccessTime = System.currentTimeMillis();
		// Registers last, so the first check sees a set access time.
		ExpireObjectTimer.INSTANCE.register( this );
	}
	
	/**
	 * 
	 * close the object
	 * 
	 */
	public final void close(){
		// Stops expiry checks but keeps the current value.
		ExpireObjectTimer.INSTANCE.unregister( this );
	}
	
	// ** access to properties **
	// *******************************************************************************************************
	
	/**
	 * 
	 * get the underlying object<br>
	 * Call this method updates the expiration time
	 * 
	 */
	public final synchronized T get(){
		// The refresh happens even when the value has already been cleared.
		lastAccessTime = System.currentTimeMillis();
		return value;
	}
	
	/**
	 * 
	 * set the underlying object<br>
	 * Call this method updates the expiration time
	 * 
	 */
	public final synchronized void set( T _value ){
		lastAccessTime = System.currentTimeMillis();
		this.value = _value;
	}
	
	// ** expires the value **
	// *******************************************************************************************************

	/**
	 * 
	 * clear the value if it has to be cleared
	 * 
	 */
	final synchronized void clearIfExpired( long _ms ){
		// Strictly greater. With expireAfter 1000 and last access at 5000, a check at 6000 keeps
		// the value and 6001 clears it. Only set restores it.
		if (_ms - lastAccessTime > expireAfter) value = null;
	}

}
