package com.eltevel.upload;

/**
 * Upload state of one file slice, covering bytes offset to offset + length - 1; offset 1024 with
 * length 512 ends at byte 1535.
 */
class SliceInfo {
	/**
	 * Codes for status; it is a plain int, so other values are not rejected.
	 */
	public static final int TASK_STATUS_INITIAL = 0;
	public static final int TASK_STATUS_UPLOADING = 1;
	public static final int TASK_STATUS_FINISHED = 2;
	public static final int TASK_STATUS_WRITE_ERROR = 3;
	public static final int TASK_STATUS_WRITING_TO_DISK = 4;

	/**
	 * 是否已经执行完毕
	 */
	public boolean finished = false;
	
	/**是否上传成功*/
	public boolean isSuccess = false; 
	
	/**当前分片已传输的字节数*/
	public long transferred;

	/**当前分片负责的数据长度（以byte为单位）*/
	public int length;

	/**当前分片起始位置相对于整个文件的偏移量 （以byte为单位）*/
	public long offset;

	/**分片任务id*/
	public int slice_task_id;
	
	/**
	 * 当前分片的任务状态
	 * @see #TASK_STATUS_INITIAL
	 * @see #TASK_STATUS_UPLOADING
	 * @see #TASK_STATUS_FINISHED
	 * @see #TASK_STATUS_WRITE_ERROR
	 * @see #TASK_STATUS_WRITING_TO_DISK
	 */
	public int status;
}
