/*
 * Supplies the UI text in English or Chinese. The caller picks an AppLanguage, rememberAppStrings
 * turns it into an AppStrings through forLanguage, and composables read the result from
 * LocalAppStrings. English text lives in the constructor defaults, and the Chinese set is one
 * shared instance built from the same parameter list in order.
 */
package cn.fenlaren.android.ui.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Both languages show the same name, because appName is copied from this constant rather than
 * passed in.
 */
private const val APP_NAME = "SY Photos"

/**
 * Gives English when no provider sets a value; since the local is static, a new provided value
 * recomposes the whole subtree under the provider.
 */
val LocalAppStrings = staticCompositionLocalOf { AppStrings.forLanguage(AppLanguage.EN) }

/**
 * Rebuilds only when language changes, so English does not create a new AppStrings on every
 * recomposition.
 */
@Composable
fun rememberAppStrings(language: AppLanguage): AppStrings = remember(language) {
    AppStrings.forLanguage(language)
}

enum class AppLanguage(val label: String) { EN("English"), ZH("中文") }

/** The strings that the app shows: English by default, Chinese in the same order. */
class AppStrings(
    val navAllPhotos: String = "All photos", val navCategory: String = "Category", val navMap: String = "Map",
    val navUpload: String = "Upload", val navMy: String = "My", val search: String = "Search",
    val clear: String = "Clear", val apply: String = "Apply", val noPhotos: String = "No photos match",
    val loadFailed: String = "Could not reach the server", val categoryEmpty: String = "No categories yet",
    val useAsLocation: String = "Use as shooting location", val uploadTitle: String = "Title",
    val uploadTags: String = "Tags", val uploadPick: String = "Pick photos", val uploadPlace: String = "Add place",
    val submit: String = "Submit", val cancel: String = "Cancel",
    val uploadNoPhoto: String = "Choose at least one photo", val uploadDone: String = "Uploaded",
    val commonClose: String = "Close", val username: String = "User name", val password: String = "Password",
    val login: String = "Sign in", val logout: String = "Sign out", val refresh: String = "Refresh",
    val emailVerified: String = "E-mail verified", val emailNotVerified: String = "E-mail not verified",
    val save: String = "Save", val follow: String = "Follow", val unfollow: String = "Unfollow",
    val upgradeTitle: String = "Upgrade required", val upgrade: String = "Upgrade", val viewerInfo: String = "Info",
    val viewerImageUnavailable: String = "Image unavailable", val viewerAuthor: String = "Author",
    val viewerAirline: String = "Airline", val viewerAircraftModel: String = "Aircraft model",
    val viewerRegistration: String = "Registration", val viewerLocation: String = "Location",
    val viewerCamera: String = "Camera", val viewerLens: String = "Lens",
    val viewerShootingTime: String = "Shooting time", val viewerFocalLength: String = "Focal length",
    val viewerAperture: String = "Aperture", val viewerShutter: String = "Shutter",
    val viewerOpenWebsite: String = "Open website", val like: String = "Like", val unlike: String = "Unlike",
    val back: String = "Back",
) {
    // It is not a constructor parameter, so no caller can override it.
    val appName = APP_NAME

    companion object {
        /**
         * The arguments are positional, and the 50 strings map in order onto the 50 parameters. A
         * parameter inserted mid-list shifts every later Chinese string by one. A parameter added
         * at the end shows English here until a string is appended.
         */
        private val ZH = AppStrings(
            "全部照片", "分类", "地图", "上传", "我的", "搜索", "清除", "应用", "没有匹配的照片", "无法连接服务器", "暂无分类", "设为拍摄地点", "标题", "标签",
            "选择照片", "添加地点", "提交", "取消", "请至少选择一张照片", "已上传", "关闭", "用户名", "密码", "登录", "退出登录", "刷新", "邮箱已验证", "邮箱未验证",
            "保存", "关注", "取消关注", "需要升级", "升级", "信息", "图片不可用", "作者", "航空公司", "机型", "注册号", "地点", "相机", "镜头", "拍摄时间", "焦距",
            "光圈", "快门", "打开网站", "点赞", "取消点赞", "返回",
        )

        /**
         * Every language except ZH gets English; ZH reuses one shared instance, while English
         * builds a fresh one on each call.
         */
        fun forLanguage(language: AppLanguage) = if (language == AppLanguage.ZH) ZH else AppStrings()
    }
}
