package cn.fenlaren.android.ui.screen

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.text.input.*
import androidx.compose.ui.unit.*
import cn.fenlaren.android.ui.i18n.*
import cn.fenlaren.android.ui.state.*

@Composable
fun MyScreen(
    myState: MyUiState,
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    onLogin: (String, String) -> Unit,
    onLogout: () -> Unit,
    onRefresh: () -> Unit,
    onFollowUser: (String) -> Unit,
    onPhotoClick: (Long) -> Unit,
    onUnfollowUser: (String) -> Unit,
    onWorkEdit: (Long, String) -> Unit,
) {
    val strings = LocalAppStrings.current
    var name by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var followName by remember { mutableStateOf("") }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(strings.language)
            AppLanguage.entries.forEach { FilterChip(it == selectedLanguage, { onLanguageSelected(it) }, { Text(it.label) }) }
        }
        myState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        val user = myState.user
        if (user == null) {
            SuggestField(strings.username, name, { name = it })
            OutlinedTextField(password, { password = it }, label = { Text(strings.password) }, visualTransformation = PasswordVisualTransformation())
            Button({ onLogin(name, password) }) { Text(strings.login) }
            return@Column
        }
        Text(user.username, style = MaterialTheme.typography.headlineMedium)
        Text(user.email)
        Text(if (user.emailVerified) strings.emailVerified else strings.emailNotVerified)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onLogout) { Text(strings.logout) }
            Button(onRefresh) { Text(strings.refresh) }
        }
        Text(strings.myWorks, style = MaterialTheme.typography.titleLarge)
        myState.works.forEach { work ->
            var title by remember(work.title) { mutableStateOf(work.title) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                NetImage(work.thumbUrl, Modifier.size(72.dp, 48.dp).clickable { onPhotoClick(work.id) }, work.title)
                OutlinedTextField(title, { title = it }, Modifier.weight(1f).padding(8.dp), singleLine = true)
                TextButton({ onWorkEdit(work.id, title) }) { Text(strings.save) }
            }
        }
        Text(strings.following, style = MaterialTheme.typography.titleLarge)
        myState.follows.forEach {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(it, Modifier.weight(1f))
                TextButton({ onUnfollowUser(it) }) { Text(strings.unfollow) }
            }
        }
        SuggestField(strings.username, followName, { followName = it }) {
            TextButton({ onFollowUser(followName); followName = "" }) { Text(strings.follow) }
        }
    }
}
