package resources.book.icons

import com.arihant.publication.R

/** The icon of each kind of book resource. */
object ResourceIcons {
    val mcq = R.drawable.ic_resource_mcq
    val notes = R.drawable.ic_resource_notes
    val flashcard = R.drawable.ic_resource_flashcard
    val solutions = R.drawable.ic_resource_solutions
    val videos = R.drawable.ic_resource_videos
    val other = R.drawable.ic_resource_other
}
