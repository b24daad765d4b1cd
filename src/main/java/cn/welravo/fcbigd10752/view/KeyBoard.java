package cn.welravo.fcbigd10752.view;

/**
 * One on-screen key: the key code it sends and its default and pressed images in the assets.
 */
public class KeyBoard {
	/**
	 * Plain holder filled by setters; nothing here checks that keyCode or the image names have
	 * been set.
	 */
	private int keyCode;
	private String bgDefault;
	private String bgPress;

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public String getBgDefault() {
		return bgDefault;
	}

	public void setBgDefault(String bgDefault) {
		this.bgDefault = bgDefault;
	}

	public String getBgPress() {
		return bgPress;
	}

	public void setBgPress(String bgPress) {
		this.bgPress = bgPress;
	}
}
