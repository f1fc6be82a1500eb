/*
 * Declares device operations: initialising and refreshing cached details, and querying CPU,
 * memory, storage and network state.
 */
package com.youku.service.device;

public interface IDevice {

	public void init();

	public void refresh();

	public String[] getCpuInfo();

	public void getTotalMemory();
	
	public long[] getRomMemroy();
	
	public long[] getSDCardInfo();
	
	public String getNetworkInfo();
}
