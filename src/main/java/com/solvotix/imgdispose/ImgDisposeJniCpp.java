package com.solvotix.imgdispose;

/**
 * Cpp代码libimg-dispose-cpp.so的Jni包装类
 * 
 *
 */
public class ImgDisposeJniCpp {
	static {
		// Runs once, on first use of this class; if the library cannot be loaded, that first use
		// fails before any native method runs.
		System.loadLibrary("img-dispose-cpp");
	}

	/**
	 * 从Jni获取结果字符串
	 * @return 结果字符串
	 */
	public static native String getResultFromJni();
	/**
	 * 自动曝光
	 * 
	 * @param src
	 *            源图像列向量
	 * @param ref
	 *            参考图像列向量
	 * @param dst
	 *            目标图像列向量
	 * @return 结果图像列向量
	 */
	public static native int[] autoExplosure(int[] src, int[] ref, int[] dst);
}
