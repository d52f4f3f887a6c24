package unnamed;

/** What LicenseService.check can be asked for. */
class LicenseRequestItem {
}
