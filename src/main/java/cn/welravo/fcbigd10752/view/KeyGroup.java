package cn.welravo.fcbigd10752.view;

import java.util.List;

/**
 * A group of keys: its margins from the screen edges, its arrangement type and its keys.
 */
public class KeyGroup {
	private int ml;
	private int mr;
	private int mt;
	private int mb;
	/**
	 * type is stored as given; how each value arranges the keys is left to the code that reads
	 * this group.
	 */
	private int type;
	private List<KeyBoard> keyBoards;

	public int getMl() {
		return ml;
	}

	public void setMl(int ml) {
		this.ml = ml;
	}

	public int getMr() {
		return mr;
	}

	public void setMr(int mr) {
		this.mr = mr;
	}

	public int getMt() {
		return mt;
	}

	public void setMt(int mt) {
		this.mt = mt;
	}

	public int getMb() {
		return mb;
	}

	public void setMb(int mb) {
		this.mb = mb;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<KeyBoard> getKeyBoards() {
		return keyBoards;
	}

	public void setKeyBoards(List<KeyBoard> keyBoards) {
		// The list reference is kept as passed, not copied, so later changes by the caller show
		// here.
		this.keyBoards = keyBoards;
	}
}
