/*
 * Mirrors a set of ids from the generated R class into static int constants, grouped by resource
 * kind: colors, view ids, layouts, menus and strings. Each constant is assigned straight from the
 * matching R field, so its value is whatever the build generates for that resource. Code can read
 * these holders instead of R itself. Renaming or removing a resource breaks compilation here
 * rather than at runtime.
 */
package app;

import com.ralrivia.miga.R;

/**
 * Resource ids read by the photo and web pages, taken from R.
 */
public final class AppResources {

    /**
     * Only one color is mirrored, the transparent one.
     */
    public static final class ColorResources {
        public static final int color_transparent = R.color.color_transparent;
    }

    /**
     * layout_img and layout_webview appear both here and in LayoutResources. One is a view id and
     * the other a layout id, taken from separate R classes, so they are separate values.
     */
    public static final class IdResources {
        public static final int fragment_choice_photo_check = R.id.fragment_choice_photo_check;
        public static final int fragment_choice_photo_check_layout = R.id.fragment_choice_photo_check_layout;
        public static final int fragment_picture_index = R.id.fragment_picture_index;
        public static final int fragment_picture_save = R.id.fragment_picture_save;
        public static final int fragment_view_large_image_confirm = R.id.fragment_view_large_image_confirm;
        public static final int layout_actionbar_back = R.id.layout_actionbar_back;
        public static final int layout_img = R.id.layout_img;
        public static final int layout_viewpager = R.id.layout_viewpager;
        public static final int layout_webview = R.id.layout_webview;
        public static final int menu_choice_photo = R.id.menu_choice_photo;
    }

    /**
     * Layouts the photo and web pages inflate, including the large-image viewer and the plain
     * image and web view containers.
     */
    public static final class LayoutResources {
        public static final int fragment_picture = R.layout.fragment_picture;
        public static final int fragment_view_large_image = R.layout.fragment_view_large_image;
        public static final int layout_img = R.layout.layout_img;
        public static final int layout_webview = R.layout.layout_webview;
    }

    public static final class MenuResources {
        public static final int menu_choice_photo = R.menu.menu_choice_photo;
    }

    /**
     * String ids for the confirm and camera dialogs, the picker title, and the toasts for
     * permissions, storage and saving a picture.
     */
    public static final class StringResources {
        public static final int dlg_sure = R.string.dlg_sure;
        public static final int dlg_wait_for_camera = R.string.dlg_wait_for_camera;
        public static final int text_camera = R.string.text_camera;
        public static final int text_select_pic_title = R.string.text_select_pic_title;
        public static final int text_view_large_image_confirm = R.string.text_view_large_image_confirm;
        public static final int toast_permission_storage_and_camera = R.string.toast_permission_storage_and_camera;
        public static final int toast_pic_save_fail = R.string.toast_pic_save_fail;
        public static final int toast_pic_save_success = R.string.toast_pic_save_success;
        public static final int toast_pic_save_success_2 = R.string.toast_pic_save_success_2;
        public static final int toast_sdcard_file_can_not_use = R.string.toast_sdcard_file_can_not_use;
    }
}
