/*
 * Opens and closes the nodes of the data model report's tree view: a click on a node's name
 * toggles the class "closed" of its list item, which hides or shows the item's children.
 */
document.addEventListener("DOMContentLoaded", function () {
    var togglers = document.querySelectorAll(".toggler");
    for (var i = 0; i < togglers.length; i++) {
        togglers[i].addEventListener("click", function () {
            this.parentNode.classList.toggle("closed");
        });
    }
});
