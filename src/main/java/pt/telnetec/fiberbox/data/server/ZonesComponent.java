/*
 * Wraps a list of working areas under the JSON key values.
 */
package pt.telnetec.fiberbox.data.server;

import java.util.List;

import lombok.Getter;
import pt.telnetec.fiberbox.data.responses.WorkingArea;

@Getter
public class ZonesComponent
{
    private List<WorkingArea> values;
}
