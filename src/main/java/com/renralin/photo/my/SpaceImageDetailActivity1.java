package com.renralin.photo.my;

/**
 * The same full-size image view, opened from the post, remark, cart and album screens.
 */
public class SpaceImageDetailActivity1 extends SpaceImageDetailActivity {
}
