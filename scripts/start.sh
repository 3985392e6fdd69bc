#!/bin/bash
# The start: builds the app and launches MainActivity in Robolectric against the API stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=LaunchMainActivity -Dsurefire.failIfNoSpecifiedTests=false
