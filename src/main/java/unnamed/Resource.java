package unnamed;

/** Something the app opens and reads from, such as a data source. */
interface Resource {
}
