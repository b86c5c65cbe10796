/*
 * Builds a chooser for sharing a link as plain text. It adds labeled entries for installed
 * activities whose package names contain one of a fixed set of substrings. The package manager is
 * queried with the same send intent, and only the first matching activity is kept for each
 * package. Entries from the package named by the component of the chooser's wrapped intent are
 * then dropped, and the rest are attached as initial intents.
 */
package app.share

import android.content.ComponentName
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.net.Uri

fun createShareChooser(shortLink: Uri, packageManager: PackageManager): Intent {
    val packageArrayList = ArrayList<String>()
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, shortLink.toString())
    }

    val shareOptionChooser = Intent.createChooser(shareIntent, "Choose..")

    // Finds the activities that can handle the plain-text send intent. These supply the package
    // names, labels and icons used below.
    val resInfo = packageManager.queryIntentActivities(shareIntent, 0)

    val labeledIntents = arrayListOf<LabeledIntent>()

    for (resolveInfo in resInfo) {
        val packageName = resolveInfo.activityInfo.packageName

        //  Get intents for the packages you want in the list
        if (packageName.contains("whatsapp") || packageName.contains("facebook") ||
            packageName.contains("telegram") || packageName.contains("com.google.android.apps.docs")
        ) {
            //  Remove duplicates
            if (!packageArrayList.contains(packageName)) {
                // Recording the package here lets each package add one entry, even when it has
                // several send activities.
                packageArrayList.add(packageName)

                shareIntent.component =
                    ComponentName(packageName, resolveInfo.activityInfo.name)

                labeledIntents.add(
                    LabeledIntent(
                        shareIntent, packageName,
                        resolveInfo.loadLabel(packageManager), resolveInfo.icon
                    )
                )
            }
        }
    }

    var excludedPackageName = ""
    with(shareOptionChooser.extras) {
        if (this?.get(Intent.EXTRA_INTENT) != null) {
            val extraIntent = this.get(Intent.EXTRA_INTENT) as Intent?
            excludedPackageName = extraIntent?.component?.packageName ?: ""
        }
    }

    //  Exclude the package that the chooser's target intent points to
    if (excludedPackageName.isNotEmpty()) {
        with(labeledIntents.iterator()) {
            while (hasNext()) {
                // The package names are compared ignoring case. Removal goes through the iterator,
                // so the list can change while it is being walked.
                if (excludedPackageName.equals(next().sourcePackage, true)) {
                    remove()
                }
            }
        }
    }

    //  Add extra intents to share chooser
    shareOptionChooser.putExtra(
        Intent.EXTRA_INITIAL_INTENTS,
        labeledIntents.toTypedArray()
    )

    return shareOptionChooser
}
