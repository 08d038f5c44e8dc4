/*
 * Holds the slice of a download that one thread covers: thread id, start and end positions, block
 * size, amount downloaded and a completion flag. All members are plain getters and setters with no
 * checks.
 */
package com.velleria.yhchyb.down;

/**
 * 单个下载线程负责的文件块
 */
public class DownInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	private int blockSize;
	private int downLength;
	// 1 = still to download, 0 = complete: getIsComplete() is true only for 0
	private int isComplete;

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getDownLength() {
		return downLength;
	}

	/**
	 * A new instance reports complete because an int field starts at 0, so it reads as unfinished
	 * only once setIsComplete(1) has been called.
	 */
	public boolean getIsComplete() {
		return isComplete == 0;
	}

	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
	}
}
