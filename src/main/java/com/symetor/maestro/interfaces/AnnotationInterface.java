package com.symetor.maestro.interfaces;

/**
 * annotation 标注
 */
public interface AnnotationInterface {
    /**
     * 开始
     */
    void start();

    /**
     * 添加标注
     *
     * @param x        x坐标
     * @param y        y坐标
     * @param filters  filter
     * @param text     文本
     * @param tag      标签
     * @param width    宽度
     * @param height   高度
     * @param rotation 旋转
     */
    void add(float x, float y, String filters, String text, String tag, int width, int height, float rotation);

    /**
     * 处理
     *
     * @param rotation
     * @param flip
     * @param rate
     */
    void process(int rotation, int flip, float rate);

    /**
     * 开始分析
     */
    void analysis();

    /**
     * 结束
     */
    void end();

    /**
     * 销毁
     */
    void destroy();

    /**
     * 暂停
     */
    void pause();

    /**
     * Enable remove mode
     */
    void EnableRemoveMode();

    /**
     * Disable remove mode
     */
    void DisableRemoveMode();
}
