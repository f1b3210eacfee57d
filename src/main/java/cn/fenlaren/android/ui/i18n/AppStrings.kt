package cn.fenlaren.android.ui.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

private const val APP_NAME = "SY Photos"

/**
 * Falls back to English strings when no provider sits above the reader.
 */
val LocalAppStrings = staticCompositionLocalOf { AppStrings.forLanguage(AppLanguage.EN) }

@Composable
fun rememberAppStrings(language: AppLanguage): AppStrings = remember(language) {
    AppStrings.forLanguage(language)
}

enum class AppLanguage(val label: String) { EN("English"), ZH("中文") }

/** Every string that the app shows; the two instances list them in the order declared here. */
class AppStrings(
    val navAllPhotos: String, val navCategory: String, val navMap: String, val navUpload: String, val navMy: String,
    val search: String, val clear: String, val apply: String, val noPhotos: String,
    val loadFailed: String, val categoryEmpty: String, val photoCount: String, val useAsLocation: String,
    val uploadTitle: String, val uploadTags: String, val uploadPick: String,
    val uploadSelected: String, val uploadPlace: String, val submit: String, val cancel: String,
    val uploadNoPhoto: String, val uploadDone: String, val commonClose: String,
    val username: String, val password: String, val login: String, val logout: String, val refresh: String,
    val emailVerified: String, val emailNotVerified: String, val myWorks: String, val save: String,
    val following: String, val follow: String, val unfollow: String, val language: String,
    val upgradeTitle: String, val upgrade: String,
    val viewerInfo: String, val viewerImageUnavailable: String, val viewerAuthor: String, val viewerAirline: String,
    val viewerAircraftModel: String, val viewerRegistration: String, val viewerLocation: String,
    val viewerCamera: String, val viewerLens: String, val viewerShootingTime: String, val viewerFocalLength: String,
    val viewerAperture: String, val viewerShutter: String, val viewerOpenWebsite: String,
    val like: String, val unlike: String, val back: String,
) {
    val appName = APP_NAME

    companion object {
        private val EN = AppStrings(
            "All photos", "Category", "Map", "Upload", "My",
            "Search", "Clear", "Apply", "No photos match",
            "Could not reach the server", "No categories yet", "%d photos", "Use as shooting location",
            "Title", "Tags", "Pick photos",
            "%d photos selected", "Add place", "Submit", "Cancel",
            "Choose at least one photo", "Uploaded", "Close",
            "User name", "Password", "Sign in", "Sign out", "Refresh",
            "E-mail verified", "E-mail not verified", "My works", "Save",
            "Following", "Follow", "Unfollow", "Language",
            "Upgrade required", "Upgrade",
            "Info", "Image unavailable", "Author", "Airline",
            "Aircraft model", "Registration", "Location",
            "Camera", "Lens", "Shooting time", "Focal length",
            "Aperture", "Shutter", "Open website",
            "Like", "Unlike", "Back",
        )
        private val ZH = AppStrings(
            "全部照片", "分类", "地图", "上传", "我的",
            "搜索", "清除", "应用", "没有匹配的照片",
            "无法连接服务器", "暂无分类", "%d 张照片", "设为拍摄地点",
            "标题", "标签", "选择照片",
            "已选 %d 张照片", "添加地点", "提交", "取消",
            "请至少选择一张照片", "已上传", "关闭",
            "用户名", "密码", "登录", "退出登录", "刷新",
            "邮箱已验证", "邮箱未验证", "我的作品", "保存",
            "关注中", "关注", "取消关注", "语言",
            "需要升级", "升级",
            "信息", "图片不可用", "作者", "航空公司",
            "机型", "注册号", "地点",
            "相机", "镜头", "拍摄时间", "焦距",
            "光圈", "快门", "打开网站",
            "点赞", "取消点赞", "返回",
        )

        fun forLanguage(language: AppLanguage) = if (language == AppLanguage.ZH) ZH else EN
    }
}
